/*
 * Collects the seller's contact, payout and security details, then uploads a game-account listing
 * together with its screenshots. onResume reloads the stored mobile, Alipay account and real name
 * from InfoPrefs. It also asks the server for the mobile's security question and shows links for
 * any value that is missing. The get-code button sends an SMS code to the shown mobile, starts a
 * 60-second countdown and registers a watcher that types the received code into the field. Submit
 * checks the fields in a fixed order, encrypts the listing as JSON and posts it with the picture
 * files; on success it stores the local picture paths and opens the next screen.
 */
package com.garletor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.app.MyApp;
import com.garletor.bean.MsgBase;
import com.garletor.bean.MsgMobileQuestion;
import com.garletor.bean.TradePathSqlite;
import com.garletor.crypto.CryptoUtil;
import com.garletor.loader.LoadingHelper;
import com.garletor.helper.PayConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.gallery.ImageItem;
import com.garletor.listener.LoginCallback;
import com.garletor.share.SmsCodeWatcher;
import com.garletor.share.InfoPrefs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EditTradeInfoActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	private TextView mobileText;
	private EditText verifyEdit;
	private TextView getVerifyButton;
	private String mobile;
	private TextView alipayText;
	private TextView nameText; // 实名认证
	private String alipay;
	private TextView questionText;
	private EditText answerEdit;
	/**
	 * Seconds left before the code can be requested again; the ticking runnable decrements it
	 * before each display, so the first label reads 59s.
	 */
	private int countdown = 60;// 倒记时 60s
	private boolean countdownCancelled;
	private LoginCallback verifyCodeListener;
	private SmsCodeWatcher inputWatcher;
	private AlertDialog loadingDialog;
	private LoadingHelper loadingHelper;
	/**
	 * Filled from a successful question response and sent as answertoken on submit; stays null if
	 * no question was loaded.
	 */
	private String token; // 获取问题的token
	private String name; // 标题
	private String account; // 游戏角色
	private String server; // 服区
	private String price; // 价格
	private String intro; // 简介
	private int gameId; // 游戏id
	/**
	 * File paths of the pictures to upload, one multipart part each; replaced wholesale by the
	 * intent extra in initViews.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	/**
	 * Picture entries whose paths are written to the local database after a successful upload;
	 * read from the "pahtList" intent extra.
	 */
	private ArrayList<ImageItem> pathList = new ArrayList<ImageItem>();
	private View nextView;// 支付宝跳转
	private View nameNextView;// 实名认证
	private View setQuestionView;// 未设置问题提醒

	/**
	 * Binds views, copies the listing fields passed in the intent, and wires the loading overlay
	 * and SMS watcher; onCreate calls it before bindClickListeners, which needs getVerifyButton
	 * and setQuestionView to be set here.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.title_name)).setText("填写寄售帐号信息");

		mobileText = (TextView) findViewById(R.id.et_mobile);
		verifyEdit = (EditText) findViewById(R.id.et_verify);
		getVerifyButton = (TextView) findViewById(R.id.get_verify);
		alipayText = (TextView) findViewById(R.id.alipay);
		questionText = (TextView) findViewById(R.id.question);
		nameText = (TextView) findViewById(R.id.name);
		answerEdit = (EditText) findViewById(R.id.et_answer);
		nextView = findViewById(R.id.next_view);
		nameNextView = findViewById(R.id.name_next_view);
		setQuestionView = findViewById(R.id.setQuestion);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		account = intent.getStringExtra("account");
		server = intent.getStringExtra("server");
		price = intent.getStringExtra("price");
		intro = intent.getStringExtra("intro");
		gameId = intent.getIntExtra("gameId", 0);
		picList = intent.getStringArrayListExtra("picList");
		pathList = (ArrayList<ImageItem>) intent.getSerializableExtra("pahtList");

		loadingHelper = new LoadingHelper();
		loadingHelper.init(EditTradeInfoActivity.this,
				(ViewGroup) findViewById(R.id.main_view), new LoadingHelper.LoadingListener() {

					@Override
					public void onRetry() {
						// Retry from the loading overlay re-sends the SMS code request, not the
						// question lookup.
						sendVerifyCode();
					}
				});

		verifyCodeListener = new LoginCallback() {

			@Override
			public void onCodeReceived(String code) {
				// Auto-fills the code field once the watcher, registered on the get-code click,
				// reports a received code.
				verifyEdit.setText(code);
			}
		};
		inputWatcher = new SmsCodeWatcher();
		inputWatcher.init(EditTradeInfoActivity.this, verifyCodeListener);
	}

	/**
	 * 提交请求
	 */
	private void submitTradeInfo(ArrayList<String> picList, String title, int gameId, String server,
			String roleName, String price, String instruction, String answerToken,
			String answer, String verifyCode) {
		// The stored t and u values go into the query string, falling back to an empty t and a u
		// of 0 when none are saved.
		String t = InfoPrefs.getString(EditTradeInfoActivity.this, "t","");
		int u = InfoPrefs.getInt(EditTradeInfoActivity.this, "u", 0);
		String url = "http://server.example:8080/appserver/trading/tradingGameSell?u=" + u + "&t=" + t;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("title", title);
		// gameId is sent as a string while timestamp stays a number, so the JSON carries for
		// example "gameId":"12" next to a numeric timestamp.
		hashMap.put("gameId", gameId + "");
		hashMap.put("server", server);
		hashMap.put("roleName", roleName);
		hashMap.put("price", price);
		hashMap.put("instruction", instruction);
		hashMap.put("answertoken", answerToken);
		hashMap.put("answer", answer);
		hashMap.put("verify", verifyCode);
		hashMap.put("timestamp", System.currentTimeMillis());
		String json = new Gson().toJson(hashMap);
		String jsonStr = "";
		try {
			// The whole field map is encrypted into the single jsonData form field; if encryption
			// throws, the trace is printed and jsonData is sent as an empty value.
			jsonStr = CryptoUtil.encrypt(json, PayConfig.encryptKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.addBodyParameter("jsonData", jsonStr);
		// Each picture becomes its own file part numbered from 1, so three paths give photoFile1,
		// photoFile2 and photoFile3.
		for (int i = 0; i < picList.size(); i++) {
			params.addBodyParameter("photoFile" + (i + 1), new File(picList.get(i)));
		}

		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				// Closes the dialog shown before this call, since the user cannot cancel it.
				EditTradeInfoActivity.this.loadingDialog.dismiss();
				ToastUtil.show(getApplicationContext(), strMsg, false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				MsgBase msg;
				// The reply body is parsed into MsgBase; only isSucceed decides between the
				// success path and showing the server's message.
				msg = gson.fromJson(result.toString(), MsgBase.class);
				if (msg.isSucceed()) {
					try {
						// Each picture is saved as its own row keyed by game id and role name; a
						// database error stops the loop but the screen still moves on.
						for (int i = 0; i < pathList.size(); i++) {
							TradePathSqlite tradePathSqlite = new TradePathSqlite();
							tradePathSqlite.setGameId(EditTradeInfoActivity.this.gameId);
							tradePathSqlite.setRoleName(account);
							tradePathSqlite.setPath(pathList.get(i).getPath());
							MyApp.db.save(tradePathSqlite);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					startActivity(new Intent(EditTradeInfoActivity.this, CheckJYActivity.class));
					finish();
				} else {
					ToastUtil.show(getApplicationContext(), msg.getMessage(), false);
				}
				// Runs on both branches, so the dialog is closed whether the server accepted the
				// listing or not.
				EditTradeInfoActivity.this.loadingDialog.dismiss();
			};
		});
	}

	/**
	 * The next_view and name_next_view listeners are not set here; onResume attaches them only
	 * while those rows are visible.
	 */
	private void bindClickListeners() {
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		getVerifyButton.setOnClickListener(this);
		setQuestionView.setOnClickListener(this);
		findViewById(R.id.xy).setOnClickListener(this);
	}

	/**
	 * Requires exactly 11 characters after trimming; otherwise it hides the overlay the caller
	 * showed and explains with a toast. It is also the overlay's retry target.
	 */
	private void sendVerifyCode() {
		String mobile = mobileText.getText().toString().trim();
		if (mobile.length() == 11) {
			ApiClient.sendVerifyCode(getApplicationContext(), EditTradeInfoActivity.this, mobile);
		} else {
			loadingHelper.hideLoading();
			ToastUtil.show(getApplicationContext(), "您的手机号不正确", false);
		}
	}

	/**
	 * 显示dialog
	 */
	private void showLoadingDialog() {
		// show() comes before setContentView because the dialog installs its own content when
		// first shown, which would replace a layout set earlier. The dialog is not cancellable, so
		// it stays up until the upload callback dismisses it.
		loadingDialog = new AlertDialog.Builder(this).create();
		loadingDialog.show();
		loadingDialog.getWindow().setContentView(R.layout.loading_layout);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		ImageView iv = (ImageView) loadingDialog.findViewById(R.id.loading_image);
		// 得到loading动画
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
		animation.setInterpolator(new LinearInterpolator());
		// 开始动画
		if (animation != null)
			iv.startAnimation(animation);
	}

	@Override
	public void onError(int requestCode, int errorId) {
		// Every request code shares this handler: a network toast and a hidden overlay, whichever
		// request failed.
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
		loadingHelper.hideLoading();
	}

	@Override
	public void onResponse(int requestCode, Object result, boolean fromCache) {
		// The branch for code 48 hides the overlay on success and starts a self-reposting
		// countdown on the button.
		if (requestCode == 48) {

			JSONObject jsonObject = (JSONObject) result;
			if (jsonObject.optBoolean("succeed")) {
				loadingHelper.hideLoading();
				ToastUtil.show(getApplicationContext(), "验证码已发送，请注意查收", false);
				getVerifyButton.post(new Runnable() {

					@Override
					public void run() {
						// Each tick lowers the counter and reposts itself one second later while
						// the counter is above zero; at zero the button is re-enabled. Example:
						// starting from 60, the labels run from 59s down to 1s, then the button
						// resets.
						if (!countdownCancelled) {
							countdown--;
							if (countdown > 0) {
								getVerifyButton.setClickable(false);
								getVerifyButton.setText(countdown + "s后重新发送");
								getVerifyButton.postDelayed(this, 1000);
							} else // 时间到
							{
								getVerifyButton.setClickable(true);
								getVerifyButton.setText("获取验证码");
							}
						}
					}
				});
				// Restores the start value right after posting; this applies to the new countdown
				// as long as the first tick has not run yet.
				countdown = 60;
			} else {
				loadingHelper.hideLoading();
				String strMsg = jsonObject.optString("message");
				ToastUtil.show(getApplicationContext(), strMsg, false);
			}
		} else if (requestCode == 165) {
			JSONObject jsonObject = (JSONObject) result;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgBase msg = gson.fromJson(jsonObject.toString(), MsgBase.class);
			if (msg.isSucceed()) {
				ToastUtil.show(getApplicationContext(), "提交成功", false);
			} else {
				ToastUtil.show(getApplicationContext(), msg.getMessage(), false);
			}
		} else if (requestCode == 82) {
			JSONObject jsonObject = (JSONObject) result;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgMobileQuestion msg = gson
					.fromJson(jsonObject.toString(), MsgMobileQuestion.class);
			if (msg.isSucceed()) {
				questionText.setText(msg.getData().getQuestion());
				setQuestionView.setVisibility(View.GONE);
				answerEdit.setVisibility(View.VISIBLE);
				token = msg.getData().getToken();
			} else {
				setQuestionView.setVisibility(View.VISIBLE);
				answerEdit.setVisibility(View.GONE);
			}
			loadingHelper.hideLoading();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The Alipay account and real name are read from prefs at click time, not from the
			// text views, so values stored since onResume still count.
			alipay = InfoPrefs.getString(EditTradeInfoActivity.this, "alipay", "");
			String realName = InfoPrefs.getString(EditTradeInfoActivity.this, "name", "");
			if (TextUtils.isEmpty(alipay)) {
				ToastUtil.show(getApplicationContext(), "请设置支付宝帐号", false);
				return;
			} else if (TextUtils.isEmpty(realName)) {
				ToastUtil.show(getApplicationContext(), "请设置真实姓名", false);
				return;
			} else {
				String question = questionText.getText().toString().trim();
				String answer = answerEdit.getText().toString().trim();
				// Checks stop at the first gap in this order: Alipay, real name, question, answer,
				// then verification code; the upload starts only when all are present.
				if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
					if (TextUtils.isEmpty(question)) {
						ToastUtil.show(getApplicationContext(), "请设置安全问题" , false);
					} else {
						ToastUtil.show(getApplicationContext(), "请填写问题答案" , false);
					}
					
				} else {
					String verifyCode = verifyEdit.getText().toString().trim();
					if (TextUtils.isEmpty(verifyCode)) {
						ToastUtil.show(getApplicationContext(), "请输入验证码", false);
					} else {
						// The dialog is shown before the request so it exists when either callback
						// dismisses it.
						showLoadingDialog();
						submitTradeInfo(picList, name, gameId, server, account, price, intro,
								token, answer, verifyCode);
					}
				}
			}
			break;
		case R.id.icon_back:
			finish();
			break;
		// Clickable only when onResume found no stored Alipay account.
		case R.id.next_view:
			// 跳转到支付宝帐号
			Intent alipayIntent = new Intent(this, EditInfoActivity.class);
			alipayIntent.putExtra("flag", "alipay");
			startActivity(alipayIntent);
			break;
		case R.id.name_next_view:
			// 跳转到实名认证
			Intent nameIntent = new Intent(this, EditInfoActivity.class);
			nameIntent.putExtra("flag", "name");
			startActivity(nameIntent);
			break;
		case R.id.setQuestion:
			startActivity(new Intent(this, SetQuestionActivity.class));
			break;
		case R.id.get_verify:
			// Registers the SMS watcher before sending so a code that arrives quickly is still
			// caught. An empty field is rejected here; a wrong length is rejected later in
			// sendVerifyCode.
			ToastUtil.hideSoftInput(this);
			String mobile = mobileText.getText().toString().trim();
			if (!TextUtils.isEmpty(mobile)) {
				loadingHelper.showLoading();
				countdownCancelled = false;
				inputWatcher.register();
				sendVerifyCode();
			} else {
				ToastUtil.show(getApplicationContext(), "请输入手机号码", false);
			}

			break;
		case R.id.xy:
			startActivity(new Intent(this, XiaoBenAgreementActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_trade_info);
		initViews();
		bindClickListeners();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloaded on every resume, so values set in the screens opened from here appear when the
		// user returns.
		mobile = InfoPrefs.getString(EditTradeInfoActivity.this, "mobile", "");
		alipay = InfoPrefs.getString(EditTradeInfoActivity.this, "alipay", "");
		String realName = InfoPrefs.getString(EditTradeInfoActivity.this, "name", "");
		if (!TextUtils.isEmpty(mobile)) {
			mobileText.setText(mobile);
			// Fetches the security question for the stored mobile; the overlay stays up until the
			// code-82 branch or onError hides it.
			ApiClient.getMobileQuestion(EditTradeInfoActivity.this, EditTradeInfoActivity.this, mobile);
			loadingHelper.showLoading();
		}
		// With a stored value, the row shows it and the link row is hidden; otherwise the link row
		// is shown and made clickable.
		if (!TextUtils.isEmpty(alipay)) {
			alipayText.setText(alipay);
			nextView.setVisibility(View.GONE);
		} else {
			nextView.setVisibility(View.VISIBLE);
			nextView.setOnClickListener(this);
		}
		if (!TextUtils.isEmpty(realName)) {
			nameText.setText(realName);
			nameNextView.setVisibility(View.GONE);
		} else {
			nameNextView.setVisibility(View.VISIBLE);
			nameNextView.setOnClickListener(this);
		}
	}
}

/*
 * Signs a user in with a mobile number and an SMS code. onClick checks the input, shows the
 * loading view and sends either the code request or the login request, and onResponse handles each
 * reply with this activity as the listener. A successful code reply starts a countdown runnable on
 * the send button. A successful login reply stores the returned user fields in InfoPrefs, saves
 * the number and code through AccountManager and registers a push alias in the background, then
 * sets RESULT_LOGIN and finishes. onCreate sets accountInfo before initViews, because initViews
 * reads its mobile.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.app.MyApp;
import com.garletor.bean.MsgUser;
import com.garletor.bean.User;
import com.garletor.bsjsdk.account.AccountManager;
import com.garletor.bsjsdk.account.AccountManager.AccountInfo;
import com.garletor.listener.LoginCallback;
import com.garletor.fulibao.R;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadingHelper;
import com.garletor.share.InfoPrefs;
import com.garletor.share.SmsCodeWatcher;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

/**
 * Login screen for signing in by mobile number and SMS code. Both the code request and the login
 * reply come back through onResponse.
 */
public class BenLoginActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	/**
	 * Result code handed back on a successful login; BillActivity waits for it before loading
	 * income.
	 */
	public static final int RESULT_LOGIN = 1;
	private EditText mobileInput;
	EditText verifyInput;
	TextView sendCodeButton;
	private TextView nextButton;
	ImageView deleteButton;

	private AccountInfo accountInfo;
	private InputMethodManager inputMethodManager;
	private LoginCallback loginCallback;
	private SmsCodeWatcher smsCodeWatcher;

	/**
	 * Seconds shown by the resend countdown; set back to 60 each time a code reply succeeds.
	 */
	int countdownSeconds = 60;
	private LoadingHelper loadingHelper;
	/**
	 * Set to 1 before a code request and to 2 before a login request.
	 */
	int step;
	private PushAgent pushAgent;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ben_login);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// A saved account pre-fills the number; when none is saved a fresh AccountInfo is used, so
		// accountInfo is not null from here on.
		accountInfo = AccountManager.getAccountInfo();
		if (accountInfo == null) {
			accountInfo = new AccountInfo();
		}

		initViews();

		// Started here because AddAliasTask uses this same instance after login.
		pushAgent = PushAgent.getInstance(this);
		pushAgent.onAppStart();
		pushAgent.enable();

		loadingHelper = new LoadingHelper();
		// The loading overlay covers the login_mid group; its retry listener is given this
		// activity.
		loadingHelper.init(this, (ViewGroup) findViewById(R.id.login_mid), new RetryLoadingListener(this));

	}

	private void initViews() {
		deleteButton = (ImageView) findViewById(R.id.delete);
		mobileInput = (EditText) findViewById(R.id.et_mobile);
		verifyInput = (EditText) findViewById(R.id.et_verify);
		sendCodeButton = (TextView) findViewById(R.id.btn_send_code);
		nextButton = (TextView) findViewById(R.id.btn_next);

		((TextView) findViewById(R.id.title_name)).setText("登录");

		sendCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		findViewById(R.id.lose_mobile).setOnClickListener(this);
		findViewById(R.id.icon_back).setOnClickListener(this);

		// With a saved number, focus moves to the code field and the clear button is shown.
		String mobile = accountInfo.mobile;
		if (!TextUtils.isEmpty(mobile)) {
			mobileInput.setText(mobile);
			verifyInput.requestFocus();

			deleteButton.setVisibility(View.VISIBLE);
		}

		// The watcher gets the login callback now but is registered only when a code is requested
		// in onClick.
		loginCallback = new LoginCallbackImpl(this);
		smsCodeWatcher = new SmsCodeWatcher();
		smsCodeWatcher.init(this, loginCallback);

		mobileInput.addTextChangedListener(new MobileTextWatcher(this));
	}

	@Override
	public void onResponse(int requestId, Object msg, boolean fromCache) {
		// Reply branch 48: on success it hides loading, shows a toast and posts the countdown on
		// the send button; otherwise it shows the server's message.
		if (requestId == 48) {
			JSONObject json = (JSONObject) msg;
			if (json.optBoolean("succeed")) {
				loadingHelper.hideLoading();
				ToastUtil.show(getApplicationContext(), "验证码已发送，请注意查收", false);

				sendCodeButton.post(new CountdownRunnable(this));
				countdownSeconds = 60;
			} else {
				loadingHelper.hideLoading();
				String errorMessage = json.optString("message");
				ToastUtil.show(getApplicationContext(), errorMessage, false);
			}
		} else if (requestId == 78) {
			JSONObject json = (JSONObject) msg;
			// The JSON is parsed again with Gson into MsgUser; date fields must use the
			// "yyyy-MM-dd HH:mm:ss" pattern or parsing fails.
			Gson gosn = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgUser user = gosn.fromJson(json.toString(), MsgUser.class);

			if (user.isSucceed()) {// 登陆成功
				loadingHelper.hideLoading();
				if (user.getData() != null) {
					if (user.getData().getUser() != null) {
						User dataUser = user.getData().getUser();

						// Keys written here are read by other screens; BillActivity reads "name",
						// "alipay", "idCardNumber", "isPaypwd" and "userQuestion" before it allows
						// a withdrawal.
						InfoPrefs.putInt(this, "u", dataUser.getId());// 保存到本地

						// userName comes from the typed number, not from the reply.
						InfoPrefs.putString(this, "userName", mobileInput.getText().toString().trim());// 保存到本地

						InfoPrefs.putString(this, "t", dataUser.getToken());
						InfoPrefs.putString(this, "mobile", dataUser.getMobile());
						InfoPrefs.putString(this, "email", dataUser.getEmail());
						InfoPrefs.putString(this, "idCardNumber", dataUser.getIdCardNumber());
						InfoPrefs.putString(this, "name", dataUser.getName());
						InfoPrefs.putString(this, "inviteCode", dataUser.getInviteCode());
						InfoPrefs.putString(this, "gender", dataUser.getGender());
						InfoPrefs.putString(this, "alipay", dataUser.getAlipay());
						InfoPrefs.putString(this, "nicheng", dataUser.getNikename());
						InfoPrefs.putString(this, "photo", dataUser.getPhoto());
						InfoPrefs.putBoolean(this, "isPaypwd", dataUser.isIspaypwd());
						InfoPrefs.putBoolean(this, "userQuestion", dataUser.isUserQuestion());
						InfoPrefs.putBoolean(this, "newRegist", dataUser.isNewRegist());

						// isLoginApp is the flag BillActivity reads in onCreate to decide whether
						// to request income.
						InfoPrefs.putBoolean(this, "isLoginApp", true);
						InfoPrefs.putBoolean(this, "hongBao", true);

						// The user id as text becomes the push alias, and addAlias runs off the UI
						// thread.
						new AddAliasTask(dataUser.getId() + "", "SINA_WEIBO").execute();
					}
				}

				// Runs even when the reply carries no user, so the typed number and code are saved
				// on every successful login reply.
				accountInfo.mobile = mobileInput.getText().toString().trim();
				accountInfo.verifyCode = verifyInput.getText().toString().trim();
				AccountManager.saveAccountInfo(accountInfo);

				// New registrations go to the home tabs and broadcast "exitLogin". Existing users,
				// and a reply without user data, only get the slide transition. Both paths then set
				// RESULT_LOGIN and finish.
				if (user.getData() != null && user.getData().getUser() != null
				        && user.getData().getUser().isNewRegist()) {
					startActivity(new Intent(this, HomeTabActivity.class));
					sendBroadcast(new Intent("exitLogin"));
					ToastUtil.show(getApplicationContext(), "注册成功", false);
				} else {
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					ToastUtil.show(getApplicationContext(), "登录成功", false);
				}
				setResult(RESULT_LOGIN, new Intent());
				finish();

			} else {
				loadingHelper.hideLoading();
				ToastUtil.show(getApplicationContext(), user.getMessage(), false);
			}
		}
	}

	/**
	 * Registers the push alias in the background. An exception from addAlias is caught and
	 * reported as false. onAliasAdded is an empty hook that a subclass may override to act on the
	 * result.
	 */
	public class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

		String alias;
		String type;

		public AddAliasTask(String alias, String type) {
			this.alias = alias;
			this.type = type;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			try {
				success = pushAgent.addAlias(alias, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			onAliasAdded(success);
		}

		protected void onAliasAdded(Boolean success) {
		};
	}

	@Override
	public void onError(int requestId, int statusCode) {
		// Any failed request hides the loading view shown in onClick and asks the user to check
		// the network.
		loadingHelper.hideLoading();
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			mobileInput.setText("");
			break;
		case R.id.btn_send_code:
			// Only emptiness is checked here; requestSmsCode then requires exactly 11 characters.
			String mobile = mobileInput.getText().toString().trim();

			if (!TextUtils.isEmpty(mobile)) {
				deleteButton.setVisibility(View.GONE);
				loadingHelper.showLoading();
				step = 1;
				// The watcher is registered before the request is sent.
				smsCodeWatcher.register();
				requestSmsCode();
			} else {
				ToastUtil.show(getApplicationContext(), "请输入手机号码", false);
			}
			break;
		case R.id.btn_next:
			String verifyCode = verifyInput.getText().toString().trim();
			String loginMobile = mobileInput.getText().toString().trim();
			// The number is checked before the code, so with both fields empty only the number
			// prompt appears.
			if (!TextUtils.isEmpty(loginMobile)) {
				if (!TextUtils.isEmpty(verifyCode)) {
					loadingHelper.showLoading();
					step = 2;
					login();
				} else {
					ToastUtil.show(getApplicationContext(), "请输入验证码", false);
				}
			} else {
				ToastUtil.show(getApplicationContext(), "请输入手机号码", false);
			}
			break;
		case R.id.lose_mobile:
			Intent intent = new Intent(this, OldMobileActivity.class);
			intent.putExtra("flag", "none");
			startActivity(intent);
			break;
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 调用登陆接口
	 */
	final void login() {
		String mobile = mobileInput.getText().toString().trim();
		String verifyCode = verifyInput.getText().toString().trim();
		// Only an 11-character trimmed number is sent. Any other length hides the loading view
		// that onClick showed, since no reply will come to hide it. For example, "1380013800" has
		// 10 characters and is rejected.
		if (mobile.length() == 11) {
			ApiClient.login(getApplicationContext(), this, ApiConfig.getLoginType(), mobile, true, verifyCode,
			        MyApp.clientInfo);
		} else {
			loadingHelper.hideLoading();
			ToastUtil.show(getApplicationContext(), "您的手机号不正确", false);
		}
	}

	/**
	 * 调用获取短信验证码接口
	 */
	final void requestSmsCode() {
		String mobile = mobileInput.getText().toString().trim();

		// Same 11-character rule as login, with the same hiding of the loading view on rejection.
		if (mobile.length() == 11) {
			ApiClient.sendVerifyCode(getApplicationContext(), this, mobile);

		} else {
			loadingHelper.hideLoading();
			ToastUtil.show(getApplicationContext(), "您的手机号不正确", false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity, one no view consumed, hides the keyboard of the
		// focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				        InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}

/*
 * Runs several phone-and-password flows on one screen, chosen by the "type" extra: setting a
 * password, changing or recovering one, and registering by phone with an SMS code. initViews
 * relabels and hides the same two input rows for each mode, and the complete button calls the
 * matching submit method, which validates the input and calls ApiClient. Replies come back through
 * onResponse keyed by a numeric type, and each handled branch hides the loading view. A successful
 * registration saves the user and the account, and when the account has no password it reopens
 * this screen in set-password mode. With any other type value no mode is set up and the complete
 * button does nothing.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.bean.MsgUser;
import com.garletor.bean.User;
import com.garletor.bsjsdk.account.AccountManager;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.CommonUtils;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.fulibao.common.download.DownloadSettings;
import com.garletor.listener.LoginCallback;
import com.garletor.share.InfoPrefs;
import com.garletor.share.SmsCodeWatcher;
import com.garletor.loader.LoadingHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	private TextView completeButton, loginMobile;
	TextView sendCodeButton;
	private View verifyView, secondView, line, line1;
	ImageView deleteIcon;
	private TextView tvTitle1, tvTitle2;
	private EditText phoneInput, passwordInput;
	EditText verifyInput;
	private AccountManager.AccountInfo accountSdk;
	private LoginCallback smsListener;
	private LoadingHelper loadingHelper;
	public static final int REQUEST_CODE = 1;
	private boolean isNewRegist;
	String type;
	/**
	 * Seconds for the resend countdown; it is set back to 60 each time a code send succeeds.
	 */
	int countdown = 60;
	/**
	 * stepState is set to 1 when the user asks for a code and to 2 when a request is sent.
	 */
	int stepState, pendingStage;
	private SmsCodeWatcher smsHelper;
	private PushAgent pushAgent;
	boolean canResend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_update_pwd);
		// The stored account may be absent, so a fresh object is used; the writes after a
		// successful registration then never hit null.
		accountSdk = AccountManager.getAccountInfo();
		if(accountSdk == null){
			accountSdk = new AccountManager.AccountInfo();
		}
		
		// The push agent is kept because a successful registration sets its alias to the user's
		// id.
		pushAgent = PushAgent.getInstance(this);
		pushAgent.onAppStart();
		pushAgent.enable();
		
		initViews();
		
		bindListeners();
	}

	private void initViews(){
		TextView nameText = (TextView) findViewById(R.id.title_name);
		tvTitle1 = (TextView) findViewById(R.id.tv_title1);
		tvTitle2 = (TextView) findViewById(R.id.tv_title2);
		sendCodeButton = (TextView) findViewById(R.id.send_code);
		completeButton = (TextView) findViewById(R.id.btn_complete);
		loginMobile = (TextView) findViewById(R.id.login_mobile);
		
		phoneInput = (EditText) findViewById(R.id.et_one);
		passwordInput = (EditText) findViewById(R.id.et_second);
		verifyInput = (EditText) findViewById(R.id.et_verify);
		deleteIcon = (ImageView) findViewById(R.id.delete);
		
		line = findViewById(R.id.line);
		line1 = findViewById(R.id.line1);
		verifyView = findViewById(R.id.verify_view);
		secondView = findViewById(R.id.second_view);
		
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		loadingHelper = new LoadingHelper();
		loadingHelper.init(this, (ViewGroup) findViewById(R.id.main_view), new NetworkRetryListener(this));
		
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		isNewRegist = intent.getBooleanExtra("isNewRegist",false);
		// In this mode the first field holds the new password, masked, and the second holds its
		// confirmation, with the code row hidden; submitSetPassword reads them in that order.
		if ("SET_PWD".equals(type)) {
			nameText.setText("设置密码");
			line.setVisibility(View.GONE);
			verifyView.setVisibility(View.GONE);
			tvTitle1.setText("设置密码");
			tvTitle2.setText("确认密码");
			phoneInput.setHint("填写6~20密码");
			passwordInput.setHint("确认6~20密码");
			completeButton.setText("完成");
			phoneInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if ("CHANGE_PWD".equals(type) || "FORGET_PWD".equals(type)) {
			if ("FORGET_PWD".equals(type)) { //忘记密码
				nameText.setText("忘记密码");
				
			} else { //修改密码
				nameText.setText("修改密码");
				
			}
			
			// Change and recover share the same rows, phone, new password and code, and differ
			// only in the title.
			line.setVisibility(View.VISIBLE);
			verifyView.setVisibility(View.VISIBLE);
			tvTitle1.setText("手机号");
			tvTitle2.setText("新密码");
			phoneInput.setHint("填写手机号");
			passwordInput.setHint("填写6~20新密码");
			completeButton.setText("完成");
			phoneInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else if ("REGIST_USER".equals(type)) { //帐号注册
			nameText.setText("注册帐号");
			line.setVisibility(View.VISIBLE);
			secondView.setVisibility(View.GONE);
			verifyView.setVisibility(View.VISIBLE);
			tvTitle1.setText("手机号");
			phoneInput.setHint("填写手机号");
			completeButton.setText("下一步");
			line1.setVisibility(View.GONE);
			loginMobile.setVisibility(View.VISIBLE);
			phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
		}
		
		// The SMS helper is set up in every mode but is registered only when the user asks for a
		// code.
		smsListener = new SmsCodeHandler(this);
		smsHelper = new SmsCodeWatcher();
		smsHelper.init(this, smsListener);
		
	}
	
	private void bindListeners(){
		findViewById(R.id.icon_back).setOnClickListener(this);
		completeButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		loginMobile.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
	}

	@Override
	public void onResponse(int reqType, Object result, boolean uploading) {
		if(reqType == 48){
			JSONObject responseJson = (JSONObject) result;
			if(responseJson.optBoolean("succeed")){
				ToastUtil.show(getApplicationContext(), "验证码已发送，请注意查收", false);
				// post queues the runnable on the UI thread, so countdown is already back at 60
				// when the runnable first runs.
				sendCodeButton.post(new CountdownRunnable(this));
				countdown = 60;
			}else{
				String message = responseJson.optString("message");
				ToastUtil.show(getApplicationContext(), message, false);
			}
			loadingHelper.hideLoading();
		}else if(reqType == 125){
			JSONObject responseJson = (JSONObject) result;
			if(responseJson.optBoolean("succeed")){
				// Records locally that the account now has a password.
				InfoPrefs.putBoolean(this, "ispassword", true);
				// isNewRegist comes from the intent; when set, the flow goes on to the home tab
				// and the "exitLogin" broadcast is sent before this screen finishes.
				if(isNewRegist){
					Intent intent = new Intent(this, HomeTabActivity.class);
					startActivity(intent);
					sendBroadcast(new Intent("exitLogin"));
					ToastUtil.show(getApplicationContext(), "注册成功", false);
				}else{
					ToastUtil.show(getApplicationContext(), "密码设置成功", false);
				}
				finish();
			}else{
				String message = responseJson.optString("message");
				ToastUtil.show(getApplicationContext(), message, false);
			}
			loadingHelper.hideLoading();
		}else if(reqType == 78){
			JSONObject responseJson = (JSONObject) result;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgUser msgUser = gson.fromJson(responseJson.toString(), MsgUser.class);
			// Loading is hidden before the branches because the success path finishes this
			// activity.
			loadingHelper.hideLoading();
			if(msgUser.isSucceed()){
				if(msgUser.getData() != null && msgUser.getData().getUser() != null){
					User user = msgUser.getData().getUser();
					// The trimmed phone text is saved with the user, and stored again with the
					// verification code in AccountManager.
					CommonUtils.saveUser(this, user, phoneInput.getText().toString().trim());
					pushAgent.setAlias(String.valueOf(user.getId()), "SINA_WEIBO");
				}
				// The account record is updated and saved even when the reply carries no user.
				accountSdk.mobile = phoneInput.getText().toString().trim();
				accountSdk.verifyCode = verifyInput.getText().toString().trim();
				AccountManager.saveAccountInfo(accountSdk);
				
				// Result code REQUEST_CODE, 1, with an empty intent, is what the caller receives
				// on a successful registration.
				setResult(REQUEST_CODE, new Intent());
				finish();
				
				// A user without a password is sent to set one, and isNewRegist is passed on so
				// the later set-password reply chooses the home-tab path.
				if(msgUser.getData() != null && msgUser.getData().getUser() != null && !msgUser.getData().getUser().isPassword()){
					Intent intent = new Intent(this, UpdatePwdActivity.class);
					intent.putExtra("isNewRegist", msgUser.getData().getUser().isNewRegist());
					intent.putExtra("type", "SET_PWD");
					startActivity(intent);
					finish();
				}
			}else{
				ToastUtil.show(getApplicationContext(), msgUser.getMessage(), false);
			}
		}else if(reqType == 127){
			JSONObject responseJson = (JSONObject) result;
			if(responseJson.optBoolean("succeed")){
				ToastUtil.show(getApplicationContext(), "修改密码成功，请重新登录", false);
				finish();
			}else{
				String message = responseJson.optString("message");
				ToastUtil.show(getApplicationContext(), message, false);
			}
			loadingHelper.hideLoading();
		}
	}

	@Override
	public void onError(int type, int errorCode) {
		// Any failed request hides the loading view so the screen does not stay blocked.
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
		loadingHelper.hideLoading();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.icon_back:
			finish();
			break;
		case R.id.send_code:
			ToastUtil.hideSoftInput(this);
			//获取验证码
			String phone = phoneInput.getText().toString().trim();
			// Only emptiness is checked here; requestSmsCode checks the length and hides the
			// loading view again if the check fails.
			if(!TextUtils.isEmpty(phone)){
				deleteIcon.setVisibility(View.GONE);
				loadingHelper.showLoading();
				stepState = 1;
				canResend = false;
				// The SMS helper is registered before the code request is sent.
				smsHelper.register();
				requestSmsCode();
			}else{
				ToastUtil.show(getApplicationContext(), "请输入手机号码", false);
			}
			break;
		case R.id.login_mobile:
			finish();
			// This screen closes first, and the login screen is opened with "back" set to true.
			Intent intent = new Intent(this, BenLoginActivity.class);
			intent.putExtra("back", true);
			startActivity(intent);
			break;
		case R.id.btn_complete:
			if ("SET_PWD".equals(type)) {
				submitSetPassword();
			} else if ("CHANGE_PWD".equals(type) || "FORGET_PWD".equals(type)) {
				submitResetPassword(); //完成
			} else if ("REGIST_USER".equals(type)) {
				submitRegistration(); //下一步
			}
			break;
		case R.id.delete:
			// The delete icon clears the phone field; it is hidden once a code has been requested.
			phoneInput.setText("");
			break;
		}
	}

	/**
	 * 请求验证码
	 */
	final void requestSmsCode() {
		String phone = phoneInput.getText().toString().trim();
		// Only the length is checked: any 11-character text passes, and a 10-character one is
		// rejected.
		if (phone.length() != 11) {
			// The caller has already shown the loading view, so it is hidden here before the early
			// return.
			loadingHelper.hideLoading();
			ToastUtil.show(getApplicationContext(), "您的手机号不正确", false);
			return;
		}
		
		loadingHelper.showLoading();
		stepState = 2;
		ApiClient.sendVerifyCode(getApplicationContext(), this, phone);
	}
	
	/**
	 * 申请用户
	 */
	final void submitRegistration() {
		// The checks run in order, empty phone, then empty code, then length 11, and the first
		// failure shows its message and stops.
		String phone = phoneInput.getText().toString().trim();
		final String code = verifyInput.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			ToastUtil.show(getApplicationContext(), "请输入手机号码", false);
			return;
		}
		if(TextUtils.isEmpty(code)){
			ToastUtil.show(getApplicationContext(), "请输入验证码", false);
			return;
		}
		
		if (phone.length() != 11) {
			ToastUtil.show(getApplicationContext(), "您的手机号不正确", false);
			return;
		}
		
		loadingHelper.showLoading();
		stepState = 2;
		// The device id and download channel come from static fields and are sent with the phone,
		// the code and a fixed true.
		ApiClient.registerUser(getApplicationContext(), this, CommonUtils.deviceId, phone, true, code, DownloadSettings.channel);
	}

	/**
	 * 重置密码
	 */
	final void submitResetPassword() {
		String phone = phoneInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		String code = verifyInput.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			ToastUtil.show(getApplicationContext(), "请输入手机号码", false);
			return;
		}
		if(TextUtils.isEmpty(password)){
			ToastUtil.show(getApplicationContext(), "请输入密码", false);
			return;
		}
		
		// The limits are inclusive: 6 and 20 characters pass, 5 or 21 fail, and this check runs
		// before the code is required and before the character check.
		int pwdLength = password.length();
		if (pwdLength < 6 || pwdLength > 20) {
			ToastUtil.show(getApplicationContext(), "请输入6~20位密码", false);
			return;
		}
		
		if(TextUtils.isEmpty(code)){
			ToastUtil.show(getApplicationContext(), "请输入验证码", false);
			return;
		}
		
		if (!CommonUtils.isValidPassword(password)) {
			ToastUtil.show(getApplicationContext(), "非法字符，请重试", false);
			return;
		}
		
		// Unlike the other submit methods, this one shows no loading view and leaves stepState
		// unchanged.
		ApiClient.resetPassword(getApplicationContext(), this, phone, password, code);
	}

	/**
	 * 设置密码
	 */
	final void submitSetPassword() {
		// In this mode phoneInput carries the password, as set up in initViews.
		String password = phoneInput.getText().toString().trim();
		String passwordConfirm = passwordInput.getText().toString().trim();
		// Empty fields return without a message, unlike the other checks.
		if(TextUtils.isEmpty(password)){
			return;
		}
		if(TextUtils.isEmpty(passwordConfirm)){
			return;
		}
		
		// Only the first entry's length is checked; the confirmation must then match it exactly
		// after trimming, so it has the same length.
		int pwdLength = password.length();
		if (pwdLength < 6 || pwdLength > 20) {
			ToastUtil.show(getApplicationContext(), "请输入6~20位密码", false);
			return;
		}

		if (passwordConfirm.equals(password)) {
			loadingHelper.showLoading();
			stepState = 2;
			ApiClient.setPassword(getApplicationContext(), this, "", password);
		} else {
			ToastUtil.show(getApplicationContext(), "两次密码不一致，请重新输入", false);
		}
	}

}

/*
 * Changes the account's phone number in two steps: send an SMS code to the new number, then submit
 * the number, the code and the token passed in the intent. Both steps first require an
 * 11-character number and show LoadingHelper while the request runs. onResponse tells the steps
 * apart by request code, 48 for the code and 84 for the change. A successful send posts a
 * countdown on the send button, and a successful change broadcasts "loseMobile" and closes.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.listener.LoginCallback;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.SmsCodeWatcher;
import com.garletor.loader.LoadingHelper;

import org.json.JSONObject;

public class NewMobileActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener {
	TextView sendCodeButton;

	/**
	 * Set to 1 for sending a code and 2 for submitting, just before each request.
	 */
	int actionType;

	EditText verifyInput;

	private String token;

	private LoadingHelper loader;

	private EditText mobileInput;

	private LoginCallback callback;

	private SmsCodeWatcher smsSender;

	/**
	 * Seconds for the resend countdown, reset to 60 after each successful send.
	 */
	int countdown = 60;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_mobile);
		initViews();
		token = getIntent().getStringExtra("token");
		loader = new LoadingHelper();
		loader.init(this, (ViewGroup) findViewById(R.id.loading), new NewMobileCallback(this));
	}

	private void initViews() {
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);

		sendCodeButton = (TextView) findViewById(R.id.btn_send_code);
		mobileInput = (EditText) findViewById(R.id.new_mobile);
		verifyInput = (EditText) findViewById(R.id.verify);

		sendCodeButton.setOnClickListener(this);

		callback = new NewMobileTextCallback(this);
		smsSender = new SmsCodeWatcher();
		smsSender.init(this, callback);
	}

	@Override
	public void onResponse(int requestCode, Object body, boolean fromCache) {
		if (requestCode == 48) {
			JSONObject result = (JSONObject) body;
			if (result.optBoolean("succeed")) {
				ToastUtil.show(getApplicationContext(),
						"验证码已发送，请注意查收", false);
				sendCodeButton.post(new NewMobileCountdown(this));
				countdown = 60;
			} else {
				String message = result.optString("message");
				ToastUtil.show(getApplicationContext(), message, false);
			}
			loader.hideLoading();
		} else if (requestCode == 84) {
			JSONObject result = (JSONObject) body;
			if (result.optBoolean("succeed")) {
				ToastUtil.show(getApplicationContext(), "修改手机号成功，请登录", false);
				sendBroadcast(new Intent("loseMobile"));
				finish();
			} else {
				ToastUtil.show(getApplicationContext(), result.optString("message"), false);
			}
		}
		// Runs for every response code, so the code-48 path hides the loader twice.
		loader.hideLoading();
	}

	@Override
	public void onError(int requestCode, int errorCode) {
		loader.hideLoading();
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.btn_complete:
			loader.showLoading();
			actionType = 2;
			submitNewMobile();
			break;
		case R.id.btn_send_code:
			loader.showLoading();
			actionType = 1;
			// The watcher is registered on every send tap, before the number is validated.
			smsSender.register();
			sendVerifyCode();
			break;
		default:
			break;
		}
	}

	final void submitNewMobile() {
		String mobile = mobileInput.getText().toString().trim();
		String verify = verifyInput.getText().toString().trim();
		// Only the trimmed length is checked, so any 11 characters pass. The verify code goes
		// through as typed, even if empty.
		if (mobile.length() == 11) {
			ApiClient.editMobile(getApplicationContext(), this, token,
					mobile, verify);
		} else {
			loader.hideLoading();
			ToastUtil.show(getApplicationContext(), "您的手机号不正确", false);
		}
	}

	final void sendVerifyCode() {
		String mobile = mobileInput.getText().toString().trim();
		if (mobile.length() == 11) {
			ApiClient.sendVerifyCode(getApplicationContext(), this, mobile);
		} else {
			loader.hideLoading();
			ToastUtil.show(getApplicationContext(), "您的手机号不正确", false);
		}
	}
}

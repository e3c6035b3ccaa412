/*
 * Sends an 11-character mobile to the server with verifyOldMobile. The mobile is either passed in
 * and locked, or typed by the user. On success it opens CheckAnswersActivity with the returned
 * question and token under the flag "mobile". A LoadingHelper covers the screen from the request
 * until onResponse or onError fires. The exit receiver is registered in onCreate and unregistered
 * in onDestroy, so the broadcast can reach this screen only while it exists.
 */
package com.garletor.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadingHelper;

import org.json.JSONObject;

/**
 * Step 1 of changing the bound mobile: the old mobile (given as "mobile", or typed in when flag is
 * "none") fetches its account's security question (85), which CheckAnswersActivity then asks. The
 * screen closes once the new mobile is saved ("loseMobile").
 */
public class OldMobileActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	String mobile;
	private EditText mobileInput;
	private LoadingHelper loadingHelper;
	/**
	 * Created by the field initialiser, so the same instance is registered in onCreate and
	 * unregistered in onDestroy; Android throws if an instance that was never registered is
	 * unregistered.
	 */
	private OldMobileExitReceiver exitReceiver = new OldMobileExitReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_old_mobile);
		((TextView) findViewById(R.id.title_name)).setText("验证原手机号");
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		mobileInput = (EditText) findViewById(R.id.et_mobile);
		mobile = getIntent().getStringExtra("mobile");
		// A passed-in mobile fills the field and disables it, so the user can only confirm it; an
		// empty or absent extra leaves the field free to type in.
		if (!TextUtils.isEmpty(mobile)) {
			mobileInput.setText(mobile);
			mobileInput.setEnabled(false);
		}
		loadingHelper = new LoadingHelper();
		loadingHelper.init(this, (ViewGroup) findViewById(R.id.loading), new OldMobileCallback(this));
		registerReceiver(exitReceiver, new IntentFilter("loseMobile"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.next:
			// The field is read again on every tap and trimmed, so a passed-in mobile goes through
			// the same check; only the length is tested, so any 11 characters left after trimming
			// are sent.
			mobile = mobileInput.getText().toString().trim();
			if (mobile.length() == 11) {
				loadingHelper.showLoading();
				ApiClient.verifyOldMobile(getApplicationContext(), this, mobile);
			} else {
				ToastUtil.show(getApplicationContext(), "您的手机号不正确", false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(int reqType, Object result, boolean fromCache) {
		// Every response hides the loading view first, whether it succeeded or not.
		loadingHelper.hideLoading();
		JSONObject json = (JSONObject) result;
		// The question and token come from "data"; optString gives an empty string for a missing
		// key, so a response without them still opens the next screen.
		if (json.optBoolean("succeed")) {
			JSONObject data = json.optJSONObject("data");
			Intent intent = new Intent(this, CheckAnswersActivity.class);
			intent.putExtra("flag", "mobile");
			intent.putExtra("question", data.optString("question"));
			intent.putExtra("token", data.optString("token"));
			startActivity(intent);
		} else {
			ToastUtil.show(getApplicationContext(), json.optString("message"), false);
		}
	}

	@Override
	public void onError(int reqType, int code) {
		loadingHelper.hideLoading();
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}
}

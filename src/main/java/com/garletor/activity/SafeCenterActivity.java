/*
 * Shows two set/unset labels, and each row opens the screen where that setting is changed.
 * onResume shows the loading view and calls loadSafeCenter, so the labels refresh after returning
 * from either screen. onResponse stores whether the question list is non-empty under
 * "userQuestion" in InfoPrefs. It reads the password state from "isPaypwd" there, which this
 * screen never writes.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadingHelper;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;

import org.json.JSONObject;

/**
 * 安全中心: whether the withdrawal password and the security questions are set, each row leading to
 * where it is set. The questions are asked of the server (81) on every return.
 */
public class SafeCenterActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	private LoadingHelper loadingHelper;
	private TextView payPwdState;
	private TextView questionState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_center);
		((TextView) findViewById(R.id.title_name)).setText("安全中心");
		payPwdState = (TextView) findViewById(R.id.tv_alipay);
		questionState = (TextView) findViewById(R.id.tv_question);
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.safe_paypwd).setOnClickListener(this);
		findViewById(R.id.safe_question).setOnClickListener(this);
		loadingHelper = new LoadingHelper();
		loadingHelper.init(this, (ViewGroup) findViewById(R.id.loading), new SafeCenterCallback(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs in onResume rather than onCreate, so coming back from ManagePayPwdActivity or
		// ManagerQuestionActivity asks the server again.
		loadingHelper.showLoading();
		loadSafeCenter();
	}

	void loadSafeCenter() {
		ApiClient.getQuestionList(getApplicationContext(), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.safe_paypwd:
			startActivity(new Intent(this, ManagePayPwdActivity.class));
			break;
		case R.id.safe_question:
			startActivity(new Intent(this, ManagerQuestionActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(int reqType, Object result, boolean fromCache) {
		loadingHelper.hideLoading();
		JSONObject json = (JSONObject) result;
		if (json.optBoolean("succeed")) {
			// A non-empty "list" means questions are set: two items store true, zero store false.
			// The flag is written before the label below reads it back.
			InfoPrefs.putBoolean(this, "userQuestion", json.optJSONObject("data").optJSONArray("list").length() > 0);
			// The password state is not in this response; it is whatever was last stored under
			// "isPaypwd", or false if nothing was ever stored.
			payPwdState.setText(InfoPrefs.getBoolean(this, "isPaypwd", false) ? "已设置" : "未设置");
			questionState.setText(InfoPrefs.getBoolean(this, "userQuestion", false) ? "已设置" : "未设置");
		} else {
			ToastUtil.show(getApplicationContext(), json.optString("message"), false);
			// Code 100000 opens the login screen and then clears the stored user info; other
			// failure codes only toast the message.
			if (json.optInt("code") == 100000) {
				startActivity(new Intent(this, BenLoginActivity.class));
				new UserInfoCleaner(this).clear();
			}
		}
	}

	@Override
	public void onError(int reqType, int code) {
		// Unlike a failed response, a network error leaves both labels as they were.
		loadingHelper.hideLoading();
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}
}

/*
 * Confirms a withdrawal by pay password. The amount comes from the "amount" extra and is also
 * stored in InfoPrefs under the same key. When the GridPasswordView reports that input is
 * finished, a non-empty password is sent with the amount through ApiClient.withdraw. The response
 * with request code 71 decides the next step. On success the result screen opens and this one
 * closes. Otherwise the server message is shown, and code 100000 also opens BenLoginActivity and
 * clears the stored user info.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.jungly.gridpasswordview.GridPasswordView;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;

import org.json.JSONObject;

public class PayPwdActivity extends BaseActivity implements View.OnClickListener, ResponseListener, GridPasswordView.OnPasswordChangedListener {

	private String amount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pwd);
		Intent intent = getIntent();
		// This may be null when the extra is missing, and it is stored and sent as it is.
		amount = intent.getStringExtra("amount");
		InfoPrefs.putString(this, "amount", amount);
		findViewById(R.id.icon_back).setOnClickListener(this);
		GridPasswordView pwdView = (GridPasswordView) findViewById(R.id.old_pwd);
		 TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("提现");
		pwdView.setOnPasswordChangedListener(PayPwdActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
		}
	}
	@Override
	public void onResponse(int requestCode, Object response, boolean syncCached) {
		switch (requestCode) {
		case 71:
			JSONObject json= (JSONObject) response;
			// optBoolean gives false when the key is missing, so such a reply counts as a failure.
			if (json.optBoolean("succeed")) {
				ToastUtil.show(getApplicationContext(), "提现成功",
						false);
				Intent intent = new Intent(PayPwdActivity.this, DrawResultActivity.class);
				startActivity(intent);
				finish();
			} else {
				String msg = json.optString("message");
				ToastUtil.show(getApplicationContext(), msg, false);
				// optInt gives 0 when "code" is missing, so only an explicit 100000 forces the
				// login screen.
				int code = json.optInt("code");
				if(code == 100000){
					startActivity(new Intent(PayPwdActivity.this,BenLoginActivity.class));
					new UserInfoCleaner(PayPwdActivity.this).clear();
				}
			}
			}
		}
	@Override
	public void onError(int requestCode, int code) {
	    ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}
	@Override
	public void onTextChanged(String text) {
		
	}
	@Override
	public void onInputFinish(String text) {
		// An empty password sends no request; each finished non-empty entry sends one.
		if (!TextUtils.isEmpty(text)) {
			ApiClient.withdraw(getApplicationContext(), this, amount, text);
		}
	}
}

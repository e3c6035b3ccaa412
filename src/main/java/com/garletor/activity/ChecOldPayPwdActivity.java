/*
 * Asks for the current pay password before it can be changed. When every digit has been entered in
 * the GridPasswordView, onInputFinish sends the password to ApiClient.checkPayPassword. A
 * successful reply opens NewPwdActivity with flag "change" and closes this screen. A failed reply
 * shows the server message and, for code 100000, also opens BenLoginActivity and clears the stored
 * user info.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.jungly.gridpasswordview.GridPasswordView;
import com.garletor.share.UserInfoCleaner;

import org.json.JSONObject;

public class ChecOldPayPwdActivity extends BaseActivity implements OnClickListener, ResponseListener, GridPasswordView.OnPasswordChangedListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chec_old_pay_pwd);

		initViews();
	}

	private void initViews() {
		findViewById(R.id.icon_back).setOnClickListener(this);

		TextView titleName = (TextView) findViewById(R.id.title_name);
		TextView introTitle = (TextView) findViewById(R.id.intro_title);
		GridPasswordView gpvNormal = (GridPasswordView) findViewById(R.id.gpv_normal);
		// This screen has no Next button; the password is sent straight from onInputFinish below.
		gpvNormal.setOnPasswordChangedListener(this);

		titleName.setText("修改提现密码");
		introTitle.setText("请输入支付密码，以验证身份");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResponse(int requestId, Object obj, boolean isFromCache) {
		switch (requestId) {
		// The reply is a JSONObject. optBoolean gives false when "succeed" is missing, so such a
		// reply takes the failure branch.
		case 87:
			JSONObject jsonObj = (JSONObject) obj;
			if (jsonObj.optBoolean("succeed")) {
				Intent intent = new Intent(ChecOldPayPwdActivity.this, NewPwdActivity.class);
				intent.putExtra("flag", "change");
				startActivity(intent);
				finish();
			} else {
				String messageError = jsonObj.optString("message");
				ToastUtil.show(getApplicationContext(), messageError, false);
				// The login screen is started first and the stored user info is cleared after it.
				// finish is not called, so this activity stays in the back stack.
				if (jsonObj.optInt("code") == 100000) {
					startActivity(new Intent(ChecOldPayPwdActivity.this, BenLoginActivity.class));
					new UserInfoCleaner(ChecOldPayPwdActivity.this).clear();
				}
				
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onError(int requestId, int code) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	
	}

	@Override
	public void onTextChanged(String s) {
	}

	@Override
	public void onInputFinish(String password) {
		// An empty password sends no request.
		if (!TextUtils.isEmpty(password)) {
			ApiClient.checkPayPassword(getApplicationContext(), this, password);
		}
		
	}
}

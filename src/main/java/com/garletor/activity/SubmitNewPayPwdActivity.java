package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.jungly.gridpasswordview.GridPasswordView;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;

import org.json.JSONObject;

/**
 * Second step of setting the withdrawal password. The entry is compared with the "newPwd" extra
 * from the previous screen.
 */
public class SubmitNewPayPwdActivity extends BaseActivity implements
		OnClickListener, ResponseListener, GridPasswordView.OnPasswordChangedListener {
	private TextView nextButton;
	private String confirmPwd;
	private String newPwd;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This reuses the old-password layout; initViews relabels its title and intro.
		setContentView(R.layout.activity_chec_old_pay_pwd);
		initViews();

		// Read after initViews. It must be present, since onClick calls equals on it.
		newPwd = getIntent().getStringExtra("newPwd");
	}

	private void initViews() {
		findViewById(R.id.icon_back).setOnClickListener(this);
		GridPasswordView psw = (GridPasswordView) findViewById(R.id.gpv_normal);
		TextView introView = (TextView) findViewById(R.id.intro_title);
		psw.setOnPasswordChangedListener(this);
		TextView titleView = (TextView) findViewById(R.id.title_name);
		nextButton = (TextView) findViewById(R.id.btn_next);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(this);
		// Next stays disabled until onInputFinish gives an entry, so confirmPwd is set whenever the
		// button can be pressed.
		nextButton.setEnabled(false);
		titleView.setText("设置提现密码");
		introView.setText("请再次填写以确认");
	}

	@Override
	public void onResponse(int reqType, Object obj, boolean succeed) {
		if (reqType == 59) {
			JSONObject json = (JSONObject) obj;
			if (json.optBoolean("succeed")) {
				ToastUtil.show(getApplicationContext(), "设置提现密码成功", false);
				// The flag is stored and "changePawpwd" is broadcast before this screen finishes.
				InfoPrefs.putBoolean(this,"isPaypwd", true);
				Intent changePawPwdIntent = new Intent("changePawpwd");
				sendBroadcast(changePawPwdIntent);
				finish();
			} else {
				ToastUtil.show(getApplicationContext(), json.optString("message"),
						false);
				// On code 100000 the login screen opens and stored user info is cleared. This
				// screen is not finished.
				if (json.optInt("code") == 100000) {
					Intent intent = new Intent(this,
							BenLoginActivity.class);
					startActivity(intent);
					new UserInfoCleaner(this).clear();
				}
			}
		}
	}

	@Override
	public void onError(int reqType, int code) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (newPwd.equals(confirmPwd)) {
				ApiClient.setPayPassword(getApplicationContext(), this, confirmPwd);
			} else {
				ToastUtil.show(getApplicationContext(), "两次密码不一致，请重新输入", false);
			}
			break;
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTextChanged(String psw) {
	}

	@Override
	public void onInputFinish(String psw) {
		confirmPwd = psw;
		nextButton.setEnabled(true);
	}
}

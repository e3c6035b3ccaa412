/*
 * Verifies the pay password before the security question can be changed. onInputFinish stores the
 * full password from the grid view, and the Next button sends it to ApiClient.checkPayPassword. A
 * successful reply opens SetQuestionActivity and closes this screen. A failed reply shows the
 * server message and, for code 100000, also opens BenLoginActivity and clears the stored user
 * info.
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

/**
 * 输入交易密码
 */
public class CheckPayPwdActivity extends BaseActivity implements OnClickListener,ResponseListener, GridPasswordView.OnPasswordChangedListener {

	private TextView nextButton, titleView, introView;
	private GridPasswordView passwordView;
	/**
	 * Holds the last value given to onInputFinish; null until then, and Next treats null like empty.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as ChecOldPayPwdActivity. initViews makes its Next button visible
		// and sets this screen's texts.
		setContentView(R.layout.activity_chec_old_pay_pwd);

		initViews();
		// bindListeners has to run after initViews, because it uses the views that initViews looks
		// up.
		bindListeners();
	}

	private void bindListeners() {
		nextButton.setOnClickListener(this);
		findViewById(R.id.icon_back).setOnClickListener(this);
		passwordView.setOnPasswordChangedListener(this);
	}

	private void initViews() {
		nextButton = (TextView) findViewById(R.id.btn_next);
		titleView = (TextView) findViewById(R.id.title_name);
		introView = (TextView) findViewById(R.id.intro_title);
		passwordView = (GridPasswordView) findViewById(R.id.gpv_normal);
		
		nextButton.setVisibility(View.VISIBLE);
		titleView.setText("修改密保");
		introView.setText("请输入支付密码");
		nextButton.setText("下一步");
	}

	@Override
	public void onResponse(int requestId, Object obj, boolean isFromCache) {
		switch (requestId) {
		case 87:
			JSONObject jsonObj = (JSONObject) obj;
			// optBoolean gives false when "succeed" is missing, so such a reply is handled as a
			// failure.
			if (jsonObj.optBoolean("succeed")) {
				Intent intent = new Intent(CheckPayPwdActivity.this, SetQuestionActivity.class);
				startActivity(intent);
				finish();
			} else {
				String messageError = jsonObj.optString("message");
				ToastUtil.show(getApplicationContext(), messageError, false);
				if (jsonObj.optInt("code") == 100000) {
					startActivity(new Intent(CheckPayPwdActivity.this, BenLoginActivity.class));
					new UserInfoCleaner(CheckPayPwdActivity.this).clear();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.btn_next:
			// Sends only once onInputFinish has given a password; else asks for the full password.
			if (!TextUtils.isEmpty(password)) {
				ApiClient.checkPayPassword(getApplicationContext(), this, password);
			} else {
				ToastUtil.show(getApplicationContext(), "请输入完整的密码", false);
			}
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
		// Only a finished input is stored here. onTextChanged does nothing, so later edits do not
		// clear it, and Next sends the last complete password.
		this.password = psw;
		
	}
}

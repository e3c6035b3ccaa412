/*
 * First step of setting or changing the withdrawal password. The user enters a password in a
 * GridPasswordView. Once input is complete, the password goes to SubmitNewPayPwdActivity as the
 * "newPwd" extra and this screen closes.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.jungly.gridpasswordview.GridPasswordView;

@SuppressLint("InlinedApi")
public class NewPwdActivity extends BaseActivity implements View.OnClickListener,
		GridPasswordView.OnPasswordChangedListener {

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
		GridPasswordView pwdView = (GridPasswordView) findViewById(R.id.gpv_normal);
		pwdView.setOnPasswordChangedListener(this);
		// Requires a "flag" extra, since equals is called on it directly. "setting" selects the
		// set title, and any other value selects the change title.
		if(getIntent().getStringExtra("flag").equals("setting")){
			titleName.setText("设置提现密码");
		}else{
			titleName.setText("修改提现密码");
		}
		introTitle.setText("请设置提现密码");
		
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
	public void onTextChanged(String psw) {
	}

	@Override
	public void onInputFinish(String psw) {
		// Only a non-empty finished password moves on. Partial input does nothing, because
		// onTextChanged is empty.
		if(!TextUtils.isEmpty(psw)){
			Intent intent = new Intent(this,SubmitNewPayPwdActivity.class);
			intent.putExtra("newPwd", psw);
			startActivity(intent);
			finish();
		}
	}
}

/*
 * Menu for the withdrawal password. onResume reads the "isPaypwd" flag and sets the titles from
 * it; it hides the forget row when no password exists. The change row verifies the old password or
 * creates a new one with flag "setting". The forget row opens the code-sending screen with flag
 * "paypwd".
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;

public class ManagePayPwdActivity extends BaseActivity implements OnClickListener {
	private View changePwdView;
	private View forgetPwdView;
	private TextView changePwdTitle;
	private boolean hasPayPwd;
	private TextView titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_paypwd);
		initViews();
	}

	@Override
	public void onResume() {
		// Read in onResume, not onCreate, so a password set on a following screen updates the menu
		// on return; onClick branches on this value.
		hasPayPwd = InfoPrefs.getBoolean(this, "isPaypwd", false);
		if (hasPayPwd) {
			titleName.setText("提现密码管理");
			changePwdTitle.setText("修改提现密码");
			forgetPwdView.setVisibility(View.VISIBLE);
		} else {
			titleName.setText("设置提现密码");
			changePwdTitle.setText("设置提现密码");
			// With the row GONE, the forget_paypwd case can only fire while a password exists.
			forgetPwdView.setVisibility(View.GONE);
		}
		super.onResume();
	}

	private void initViews() {
		changePwdView = findViewById(R.id.change_paypwd);
		forgetPwdView= findViewById(R.id.forget_paypwd);
		changePwdTitle = (TextView) findViewById(R.id.change_title);
		titleName = (TextView) findViewById(R.id.title_name);
		changePwdView.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.change_paypwd:
			intent = new Intent();
			// An existing password must be checked before it is changed; without one, the user
			// goes straight to creating it.
			if(hasPayPwd){
				intent.setClass(this, ChecOldPayPwdActivity.class);
			}else{
				intent.setClass(this, NewPwdActivity.class);
				intent.putExtra("flag", "setting");
			}
			startActivity(intent);
			break;
		case R.id.forget_paypwd:
			intent = new Intent(this, SendCodeActivity.class);
			intent.putExtra("flag", "paypwd");
			startActivity(intent);
			break;
		}
	}
}

/*
 * One screen serves every single-field profile edit: onCreate shows either the text input or the
 * sex choices by flag, onClick builds the request key and value, and onResponse stores the value
 * locally. The value field carries what onClick sent over to onResponse, so a reply stores the
 * last value submitted. Any flag other than sex, name, alipay or idCardNumber is treated as the
 * nickname.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;

import org.json.JSONObject;

/**
 * Edits one field of the profile, named by "flag": the real name, Alipay account or ID card number
 * (stored under the flag), the nickname ("nicheng", current one in "hasNicheng") or the sex ("sex",
 * shown one in "gender"). The field is saved on the server (60), then stored and the screen closes.
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	/** The save button, which the sex choices click as well. */
	View saveButton;
	private EditPanel panel;
	private String flag;
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		flag = getIntent().getStringExtra("flag");
		panel = new EditPanel(this);
		saveButton = findViewById(R.id.edit_complete);
		saveButton.setOnClickListener(this);
		findViewById(R.id.edit_info_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.edit_top_title);
		if ("sex".equals(flag)) {
			title.setText("性别");
			panel.input.setVisibility(View.GONE);
			// Only "男" or "女" checks a choice; any other gender extra leaves both unchecked, which
			// onClick then refuses as empty.
			panel.man.setChecked("男".equals(getIntent().getStringExtra("gender")));
			panel.woman.setChecked("女".equals(getIntent().getStringExtra("gender")));
			panel.man.setOnClickListener(new EditInfoClickListener(panel));
			panel.woman.setOnClickListener(new EditInfoClickListener(panel));
		} else {
			findViewById(R.id.radio_group).setVisibility(View.GONE);
			if ("name".equals(flag)) {
				title.setText("真实姓名");
			} else if ("alipay".equals(flag)) {
				title.setText("支付宝账号");
			} else if ("idCardNumber".equals(flag)) {
				title.setText("身份证号");
			} else {
				title.setText("昵称");
				// Only the nickname field is prefilled with the current value.
				panel.input.setText(getIntent().getStringExtra("hasNicheng"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit_info_back) {
			finish();
			return;
		}
		// The request key is the flag except in two cases: sex goes out as gender with 1 for 男 and
		// 2 for 女, and the nickname goes out as nikename.
		String key = flag;
		if ("sex".equals(flag)) {
			key = "gender";
			value = panel.man.isChecked() ? "1" : panel.woman.isChecked() ? "2" : "";
		} else {
			value = panel.input.getText().toString().trim();
			if ("nicheng".equals(flag)) {
				key = "nikename";
			}
		}
		if (TextUtils.isEmpty(value)) {
			ToastUtil.show(getApplicationContext(), "请填写完整的信息", false);
		} else if ("idCardNumber".equals(flag) && value.length() != 15 && value.length() != 18) {
			ToastUtil.show(getApplicationContext(), "身份证号码不正确", false);
		} else {
			ApiClient.editUserInfo(getApplicationContext(), this, key, value);
		}
	}

	@Override
	public void onResponse(int reqType, Object result, boolean fromCache) {
		JSONObject json = (JSONObject) result;
		if (json.optBoolean("succeed")) {
			// Stored under gender for sex and under the flag otherwise, so the nickname is kept
			// under nicheng although it was sent as nikename; sex is stored as 1 or 2, not as the
			// label.
			InfoPrefs.putString(this, "sex".equals(flag) ? "gender" : flag, value);
			ToastUtil.show(getApplicationContext(), "保存成功", false);
			finish();
		} else {
			ToastUtil.show(getApplicationContext(), json.optString("message"), false);
			// Code 100000 opens the login screen and clears the stored user data; this screen
			// stays open.
			if (json.optInt("code") == 100000) {
				startActivity(new Intent(this, BenLoginActivity.class));
				new UserInfoCleaner(this).clear();
			}
		}
	}

	@Override
	public void onError(int reqType, int code) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}

	/** The input of the field, or the two sex choices. */
	static class EditPanel {
		final EditInfoActivity owner;
		final EditText input;
		final RadioButton man;
		final RadioButton woman;

		/**
		 * Must be built after setContentView, since the views are looked up in the activity's
		 * layout.
		 */
		EditPanel(EditInfoActivity owner) {
			this.owner = owner;
			input = (EditText) owner.findViewById(R.id.et_info);
			man = (RadioButton) owner.findViewById(R.id.cb_man);
			woman = (RadioButton) owner.findViewById(R.id.cb_women);
		}
	}
}

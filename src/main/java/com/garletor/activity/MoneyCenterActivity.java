/*
 * Finance-info screen that shows the stored name, payment account and ID number and lets the user
 * fill in whichever are missing. onResume reloads every value from InfoPrefs, so edits made in
 * EditInfoActivity show up on return. A filled field is displayed and its row made untappable,
 * while an empty one keeps its listener and arrow. The bottom button requires all three fields,
 * then either closes or moves on to SafeCenterActivity, depending on the pay-password and
 * security-question flags cached in onResume.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.InfoPrefs;

/**
 * 财务中心界面
 */
public class MoneyCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView nameText;

	private TextView alipayText;

	private TextView idCardText;

	private TextView nextButton;

	/**
	 * Cached in onResume and read by the btn_next branch, so that branch uses the values from the
	 * last resume.
	 */
	private boolean hasPayPwd;

	private boolean hasUserQuestion;

	private ImageView nameNext;

	private ImageView alipayNext;

	private ImageView idCardNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_center);
		initViews();
		setClickListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		String name = InfoPrefs.getString(this, "name", "");
		String alipay = InfoPrefs.getString(this, "alipay", "");
		String idCardNumber = InfoPrefs.getString(this,
				"idCardNumber", "");
		hasPayPwd = InfoPrefs.getBoolean(this, "isPaypwd",
				false);
		hasUserQuestion = InfoPrefs.getBoolean(this,
				"userQuestion", false);
		// Listeners are set or cleared on every resume, which overrides the blanket registration
		// done in onCreate.
		if (TextUtils.isEmpty(name)) {
			findViewById(R.id.money_name).setOnClickListener(this);
			nameNext.setVisibility(View.VISIBLE);
		} else {
			nameText.setText(name);
			findViewById(R.id.money_name).setOnClickListener(null);
			nameNext.setVisibility(View.INVISIBLE);
		}
		if (TextUtils.isEmpty(alipay)) {
			findViewById(R.id.money_alipay).setOnClickListener(this);
			alipayNext.setVisibility(View.VISIBLE);
		} else {
			alipayText.setText(alipay);
			findViewById(R.id.money_alipay).setOnClickListener(null);
			alipayNext.setVisibility(View.INVISIBLE);
		}
		if (TextUtils.isEmpty(idCardNumber)) {
			findViewById(R.id.money_idCard).setOnClickListener(this);
			idCardNext.setVisibility(View.VISIBLE);
		} else {
			// Masks the ID number to its first and last four characters. An eighteen-character
			// value shows 4 characters, ten asterisks and 4 characters. Assumes the stored value
			// has at least four characters, since substring throws otherwise.
			String before = idCardNumber.substring(0, 4);
			String after = idCardNumber.substring(
					idCardNumber.length() - 4, idCardNumber.length());
			idCardText.setText(before + "**********" + after);
			findViewById(R.id.money_idCard).setOnClickListener(null);
			idCardNext.setVisibility(View.INVISIBLE);
		}
		// The label mirrors the branch onClick will take: finish when both security items exist,
		// otherwise continue.
		if (hasPayPwd && hasUserQuestion) {
			nextButton.setText("完成");
		} else {
			nextButton.setText("下一步");
		}
	}

	private void initViews() {
		nameText = (TextView) findViewById(R.id.tv_name);
		alipayText = (TextView) findViewById(R.id.tv_alipay);
		idCardText = (TextView) findViewById(R.id.tv_idCard);
		nameNext = (ImageView) findViewById(R.id.name_next);
		alipayNext = (ImageView) findViewById(R.id.alipay_next);
		idCardNext = (ImageView) findViewById(R.id.id_card_next);
		nextButton = (TextView) findViewById(R.id.btn_next);
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("财务中心");
	}

	private void setClickListeners() {
		nextButton.setOnClickListener(this);
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.money_name).setOnClickListener(this);
		findViewById(R.id.money_alipay).setOnClickListener(this);
		findViewById(R.id.money_idCard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.money_name:
			openEditInfo("name");
			break;
		case R.id.money_alipay:
			openEditInfo("alipay");
			break;
		case R.id.money_idCard:
			openEditInfo("idCardNumber");
			break;
		case R.id.btn_next:
			String name = InfoPrefs
					.getString(this, "name", "");
			String alipay = InfoPrefs.getString(this,
					"alipay", "");
			String idCardNumber = InfoPrefs.getString(this,
					"idCardNumber", "");
			// Checks the stored prefs rather than the text views. All three values must be
			// non-empty before the button acts.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(alipay)
					&& !TextUtils.isEmpty(idCardNumber)) {
				if (hasPayPwd && hasUserQuestion) {
					finish();
				} else {
					// A missing pay password or security question leads on to SafeCenterActivity.
					// This screen closes in both cases.
					Intent intent = new Intent(this, SafeCenterActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				ToastUtil.show(getApplicationContext(), "请填写完整的信息",
						false);
			}
			break;
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the pref key of the field to edit as the "flag" extra.
	 */
	private void openEditInfo(String flag) {
		Intent intent = new Intent(this, EditInfoActivity.class);
		intent.putExtra("flag", flag);
		startActivity(intent);
	}
}

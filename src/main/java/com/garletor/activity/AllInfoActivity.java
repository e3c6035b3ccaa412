/*
 * Shows the account-security screen built from values in InfoPrefs. Each resume re-reads name,
 * Alipay account and ID number: an empty value makes its row tappable, opening EditInfoActivity
 * with the pref key as flag, while a filled one is displayed, masked for the ID, with its tap and
 * arrow removed. The security-question and pay-password rows show set or required from stored
 * flags and open their own screens, as does the mobile-change row.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;

/*
 * 账户安全
 */
public class AllInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView nameText;
	private TextView alipayInfoText;
	private TextView idCardText;
	private ImageView nameNextIcon;
	private ImageView alipayNextIcon;
	private ImageView idCardNextIcon;
	/**
	 * Read in onResume and used only for the status texts.
	 */
	private boolean hasPayPassword;
	private boolean hasSecurityQuestion;
	private View safeQuestionView;
	private TextView questionStatusText;
	private TextView alipayStatusText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_info);
		initViews();
		initClickListeners();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String name = InfoPrefs.getString(this, "name", "");
		String alipay = InfoPrefs.getString(this, "alipay", "");
		String idCard = InfoPrefs.getString(this, "idCardNumber", "");
		hasPayPassword = InfoPrefs.getBoolean(this, "isPaypwd", false);
		hasSecurityQuestion = InfoPrefs.getBoolean(this, "userQuestion", false);
		// onResume runs after onCreate, so these calls decide the final listener for the three
		// profile rows, replacing what initClickListeners set.
		if(TextUtils.isEmpty(name)){
			findViewById(R.id.money_name).setOnClickListener(this);
			nameNextIcon.setVisibility(View.VISIBLE);
		}else{
			nameText.setText(name);
			findViewById(R.id.money_name).setOnClickListener(null);
			// INVISIBLE keeps the arrow's space, so the row layout does not shift.
			nameNextIcon.setVisibility(View.INVISIBLE);
		}
		if(TextUtils.isEmpty(alipay)){
			findViewById(R.id.money_alipay).setOnClickListener(this);
			alipayNextIcon.setVisibility(View.VISIBLE);
		}else{
			alipayInfoText.setText(alipay);
			findViewById(R.id.money_alipay).setOnClickListener(null);
			alipayNextIcon.setVisibility(View.INVISIBLE);
		}
		if(TextUtils.isEmpty(idCard)){
			findViewById(R.id.money_idCard).setOnClickListener(this);
			idCardNextIcon.setVisibility(View.VISIBLE);
		}else{
			// The ID keeps its first and last four characters around ten asterisks whatever its
			// length, e.g. "ABCD12345678WXYZ" shows "ABCD**********WXYZ"; it needs at least four
			// characters.
			String start = idCard.substring(0, 4);
			String end = idCard.substring(idCard.length()-4, idCard.length());
			idCardText.setText(start+"**********"+end);
			findViewById(R.id.money_idCard).setOnClickListener(null);
			idCardNextIcon.setVisibility(View.INVISIBLE);
		}
		if(hasSecurityQuestion){//已经设置
			questionStatusText.setText("已设置");
		}else{
			questionStatusText.setText("必填");
		}
		// The pay-password flag sets the text held by alipayStatusText.
		if(hasPayPassword){//已经设置
			alipayStatusText.setText("已设置");
		}else{
			alipayStatusText.setText("必填");
		}
	}
	
	private void initViews(){
		nameText = (TextView) findViewById(R.id.tv_name);
		alipayInfoText = (TextView) findViewById(R.id.tv_alipay_info);
		idCardText = (TextView) findViewById(R.id.tv_idCard);
		nameNextIcon = (ImageView) findViewById(R.id.name_next);
		alipayNextIcon = (ImageView) findViewById(R.id.alipay_next);
		idCardNextIcon = (ImageView) findViewById(R.id.id_card_next);
		TextView name = (TextView) findViewById(R.id.title_name);
		name.setText("账户安全");
		safeQuestionView = findViewById(R.id.safe_question); 
		questionStatusText = (TextView) findViewById(R.id.tv_question);
		alipayStatusText = (TextView) findViewById(R.id.tv_alipay);
	}
	
	private void initClickListeners(){
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.money_name).setOnClickListener(this);
		findViewById(R.id.money_alipay).setOnClickListener(this);
		findViewById(R.id.money_idCard).setOnClickListener(this);
		findViewById(R.id.safe_changemobile).setOnClickListener(this);
		findViewById(R.id.safe_paypwd).setOnClickListener(this);
		// The question row is reached through the field cached in initViews, which must run first.
		safeQuestionView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.money_name:
			startEditInfo("name");
			break;
		case R.id.money_alipay:
			startEditInfo("alipay");
			break;
		case R.id.money_idCard:
			startEditInfo("idCardNumber");
			break;
		case R.id.safe_question:
			Intent intent = new Intent(this,ManagerQuestionActivity.class);
			startActivity(intent);
			break;
		case R.id.safe_paypwd:
			startActivity(new Intent(this,ManagePayPwdActivity.class));
			break;
		case R.id.safe_changemobile:
			Intent intentMobile = new Intent(this,OldMobileActivity.class);
			// OldMobileActivity receives flag "none".
			intentMobile.putExtra("flag", "none");
			startActivity(intentMobile);
			break;
		case R.id.icon_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * flag carries the same key the value is read under in onResume.
	 */
	private void startEditInfo(String flag){
		Intent intent = new Intent(this,EditInfoActivity.class);
		intent.putExtra("flag", flag);
		startActivity(intent);
	}
}

/*
 * Confirms a completed payment and offers two exits: opening TradeRecodeActivity or going back.
 * Both post an EventBusBean tagged "jy_success" before finishing, so a registered listener such as
 * PayCheckActivity's onEventMainThread also closes.
 */
package com.garletor.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.bean.EventBusBean;
import com.garletor.fulibao.R;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		initViews();
		initClicks();
	}
	private void initViews() {
		((TextView)findViewById(R.id.title_name)).setText("支付成功");
		// INVISIBLE keeps the icon's layout space while hiding it, leaving the two buttons as the
		// on-screen exits.
		findViewById(R.id.icon_back).setVisibility(View.INVISIBLE);
	}
	private void initClicks() {
		findViewById(R.id.to_recode).setOnClickListener(this);
		findViewById(R.id.back_home).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_recode:
			Intent intent=new Intent(PaySuccessActivity.this,TradeRecodeActivity.class);
			startActivity(intent);
			EventBus.getDefault().post(
					new EventBusBean("jy_success"));
			finish();
			break;
		case R.id.back_home:
			EventBus.getDefault().post(
					new EventBusBean("jy_success"));
			finish();
			break;
		}
	}
}

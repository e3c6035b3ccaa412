/*
 * Success page after a sale listing is submitted: onCreate posts submit_success on the default
 * EventBus at once, and every button closes the page, the next button after opening the trade
 * records.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.bean.EventBusBean;
import com.garletor.fulibao.R;

import de.greenrobot.event.EventBus;

/**
 * Shown once a listing has passed the SMS code and security answer check and been accepted: it
 * closes the sale form ("submit_success") and leads to the trade records.
 */
public class CheckJYActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_jy);
		((TextView) findViewById(R.id.title_name)).setText("提交成功");
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		// Posted on every creation, so a recreated activity posts the event again.
		EventBus.getDefault().post(new EventBusBean("submit_success"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next) {
			startActivity(new Intent(this, TradeRecodeActivity.class));
		}
		finish();
	}
}

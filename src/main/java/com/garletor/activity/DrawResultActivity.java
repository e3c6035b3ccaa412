/*
 * Shows the result of a withdrawal. The Alipay account and amount are read from InfoPrefs on every
 * resume, and an arrival time five days ahead is displayed. The complete button closes the screen.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DrawResultActivity extends BaseActivity implements OnClickListener{
	private TextView amountView, alipayView;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_result);

		initViews();
	}
	
	@Override
	public void onResume() {
		String account = InfoPrefs.getString(this, "alipay", "");
		String amount = InfoPrefs.getString(this, "amount", "");
		// An empty stored value leaves the layout's own text in place.
		if (!account.isEmpty()){
			alipayView.setText(account);
		}
		if (!amount.isEmpty()){
			// The stored amount string is shown after a ￥ sign exactly as stored, with no number
			// formatting.
			amountView.setText("￥"+amount);
		}
		super.onResume();
	}
	@SuppressLint("SimpleDateFormat") private void initViews(){
		alipayView = (TextView) findViewById(R.id.tv_show_alipay);
		amountView = (TextView) findViewById(R.id.tv_show_money);
		findViewById(R.id.btn_complete).setOnClickListener(this);
		TextView time = (TextView) findViewById(R.id.time);
		TimeZone  timeZone = TimeZone.getTimeZone("GMT+8");  
		// As on the withdrawal form, this sets the process-wide default time zone to GMT+8 before
		// the time is formatted.
		TimeZone.setDefault(timeZone);
		Calendar c = Calendar.getInstance();  
		c.setTime(new Date());   
		c.add(Calendar.DAY_OF_MONTH, 5);
		time.setText("预计到账时间:"+new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(c.getTime()));
	}
	
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.btn_complete:
			finish();
			break;

		default:
			break;
		}
	}
}

/*
 * Shows the earn-money task page. It sets the title, draws textView1 in bold through the paint's
 * fake-bold flag, and puts EarnMoneyBackListener on the back icon.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.garletor.fulibao.R;

public class EarnMoneyActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_money);
		
		TextView titleName = (TextView) findViewById(R.id.title_name);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		
		titleName.setText("赚钱任务");	
		findViewById(R.id.icon_back).setOnClickListener(
				new EarnMoneyBackListener(this));
		
		textView1.getPaint().setFakeBoldText(true);//加粗		
	}
	
}

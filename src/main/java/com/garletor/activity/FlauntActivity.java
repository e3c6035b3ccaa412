/*
 * Shows a summary screen built from two intent extras, a friend count and a total income, and
 * picks its title from income bands. Tapping the root layout or the close button only finishes the
 * screen. The share button opens ShareMoneyActivity and finishes this screen, so going back from
 * sharing skips it.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.fulibao.R;

public class FlauntActivity extends BaseActivity implements View.OnClickListener {

	private TextView infoView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flaunt);
		bindIncomeInfo();
		bindClickListeners();
	}

	private void bindIncomeInfo() {
		infoView = (TextView) findViewById(R.id.show_info);
		TextView titleView = (TextView) findViewById(R.id.title);
		Intent i = getIntent();
		int friendCount = i.getIntExtra("friendCount", 0);
		// Missing extras default to 0, which leads to the first title band.
		double totalIncome = i.getDoubleExtra("totalIncome", 0);
		infoView.setText("您在返利宝，通过" + friendCount + "位朋友累计赚到"
				+ totalIncome + "元返利");
		// The bands are exactly 0, then above 0 up to and including 100, then up to and including
		// 1000, then above 1000. A total of 100 gets the second title and 100.01 the third. A
		// negative total matches no branch and keeps the layout's own title.
		if (totalIncome == 0) {
			titleView.setText("好友都去哪儿了？");
		} else if (totalIncome > 0 && totalIncome <= 100) {
			titleView.setText("呦，还不错哦~");
		} else if (totalIncome > 100 && totalIncome <= 1000) {
			titleView.setText("要请吃饭啦");
		} else if (totalIncome > 1000) {
			titleView.setText("赚大啦赚大啦");
		}
	}

	private void bindClickListeners() {
		findViewById(R.id.main).setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.xuanyao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main:
		case R.id.close:
			finish();
			break;
		case R.id.xuanyao:
			startActivity(new Intent(this, ShareMoneyActivity.class));
			finish();
			break;
		}
	}
}

/*
 * Shows the free first-recharge intro with styled text ranges and sends its main button to a
 * screen chosen by login state. The login flag is read from InfoPrefs on every resume. The click
 * handler uses that cached value to open FirstCardActivity when logged in, or BenLoginActivity
 * otherwise. The back icon finishes the screen.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;

public class FreeFirstActivity extends BaseActivity implements View.OnClickListener {

	private boolean isLoggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_first);
		initViews();
		bindClickListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reading the flag here rather than in onCreate means that coming back from the login
		// screen picks up the new state before the next click.
		isLoggedIn = InfoPrefs.getBoolean(this, "isLoginApp", false);
	}

	private void initViews() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		TextView introView = (TextView) findViewById(R.id.tv_title_intro);
		TextView title1View = (TextView) findViewById(R.id.tv_title1);

		titleName.setText("免费首充");

		SpannableString ss = new SpannableString(
				"注册返利宝即送抽卡神器（价值5.99元的首充卡）一张，邀请好友还可获得更多首充卡，可用于在返利宝游戏的首次充值，让人品爆发的更猛烈些吧!");
		// Ranges are character indexes with an exclusive end. So 0 to 5 styles the first five
		// characters and 11 to 21 styles ten, and any change to the literal means these numbers
		// must be moved too.
		ss.setSpan(new TextAppearanceSpan(this, R.style.style0), 0, 5,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(this, R.style.style1), 11, 21,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextAppearanceSpan(this, R.style.style2), 24, 28,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		introView.setText(ss, TextView.BufferType.SPANNABLE);
		title1View.getPaint().setFakeBoldText(true);
	}

	private void bindClickListeners() {
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.get_rebeat).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_rebeat:
			if (isLoggedIn) {
				startActivity(new Intent(this, FirstCardActivity.class));
			} else {
				startActivity(new Intent(this, BenLoginActivity.class));
			}
			break;
		case R.id.icon_back:
			finish();
			break;
		}
	}
}

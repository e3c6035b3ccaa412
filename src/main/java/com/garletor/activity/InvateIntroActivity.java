/*
 * Intro screen with bold headings and one invite button. The button opens InvateFriendsActivity
 * with type "fanlibao" when the stored login flag is set, and opens the login screen otherwise.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;

public class InvateIntroActivity extends BaseActivity implements OnClickListener {

	/**
	 * Re-read in onResume so that coming back from the login screen counts a new login before the
	 * next click.
	 */
	private boolean isLoggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invate_intro);
		initViews();
		initListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		isLoggedIn = InfoPrefs.getBoolean(this, "isLoginApp", false);
	}

	private void initViews() {
		TextView tv_title_name = (TextView) findViewById(R.id.title_name);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvTitle_intro = (TextView) findViewById(R.id.tv_title_intro);
		TextView tvTitle_intro1 = (TextView) findViewById(R.id.tv_title_intro1);
		TextView tvTitle_Intro2 = (TextView) findViewById(R.id.tv_title_intro2);
		tv_title_name.setText("邀请好友");

		TextPaint tp = tvTitle.getPaint();
		TextPaint tp1 = tvTitle_intro.getPaint();
		TextPaint tp2 = tvTitle_intro1.getPaint();
		TextPaint tp3 = tvTitle_Intro2.getPaint();
		// Fake bold is drawn by the paint itself, so the headings turn bold without a bold
		// typeface.
		tp.setFakeBoldText(true);
		tp1.setFakeBoldText(true);
		tp2.setFakeBoldText(true);
		tp3.setFakeBoldText(true);

	}

	private void initListeners() {
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.invate_friends).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.invate_friends:
			if (isLoggedIn) {
				intent = new Intent(this, InvateFriendsActivity.class);
				// No "usergame" extra is passed; the fanlibao path of the friends screen builds
				// its link from the invite code alone.
				intent.putExtra("type", "fanlibao");
				startActivity(intent);
			} else {
				startActivity(new Intent(this,BenLoginActivity.class));
			}
			break;
		}
	}
}

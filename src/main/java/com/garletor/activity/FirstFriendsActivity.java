/*
 * Shell screen for FriendsFragment; the fragment is placed into the container on every onCreate.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.fragment.FriendsFragment;
import com.garletor.fulibao.R;

/** 一级好友: the friends the user invited and the rebates they brought, in FriendsFragment. */
public class FirstFriendsActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_friends);
		((TextView) findViewById(R.id.title_name)).setText("一级好友");
		findViewById(R.id.icon_back).setOnClickListener(this);
		// replace rather than add, so a recreation does not stack a second FriendsFragment over
		// the one the fragment manager restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, new FriendsFragment()).commit();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

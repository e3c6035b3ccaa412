/*
 * Sets the title and the back listener; the back icon is the only view given the listener, so
 * every click finishes the screen.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.fulibao.R;

/** The terms of selling a game account, shown from the sale form. */
public class XiaoBenAgreementActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoben_agreement);
		((TextView) findViewById(R.id.title_name)).setText("寄售协议");
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

/*
 * Static screen: the layout holds the text and the back icon is the only view given the listener,
 * so any click closes it.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.fulibao.R;

/** 服务条款: the terms of service, a fixed text. */
public class ServiceInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_info);
		((TextView) findViewById(R.id.title_name)).setText("服务条款");
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

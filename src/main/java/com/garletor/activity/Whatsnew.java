package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.garletor.fulibao.R;

import java.util.ArrayList;

/**
 * Four-page guide; the start button leads to the home tabs.
 */
public class Whatsnew extends BaseActivity {
	private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew_viewpager);
		viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		LayoutInflater lf = LayoutInflater.from(this);
		View guide1 = lf.inflate(R.layout.whats1, null);
		View guide2 = lf.inflate(R.layout.whats2, null);
		View guide3 = lf.inflate(R.layout.whats3, null);
		View guide4 = lf.inflate(R.layout.whats4, null);
		// The pages are shown in the order they are added.
		ArrayList<View> views = new ArrayList<View>();
		views.add(guide1);
		views.add(guide2);
		views.add(guide3);
		views.add(guide4);
		WhatsnewPagerAdapter adapter = new WhatsnewPagerAdapter(this, views);
		viewPager.setAdapter(adapter);
	}

	/**
	 * The public signature with a View argument fits an android:onClick layout attribute.
	 * Finishing keeps Back from returning to the guide.
	 */
	public void startbutton(View v) {
		Intent intent = new Intent();
		intent.setClass(this, HomeTabActivity.class);
		startActivity(intent);
		finish();
	}
}

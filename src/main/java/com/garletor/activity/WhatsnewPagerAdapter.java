/*
 * Pager adapter that shows a fixed list of prebuilt views, one per page, and uses each view itself
 * as that page's key.
 */
package com.garletor.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class WhatsnewPagerAdapter extends android.support.v4.view.PagerAdapter {

	final android.app.Activity activity;
	/**
	 * This is a raw list, so every element must be a View, or the casts in the page methods throw.
	 */
	private final ArrayList views;

	WhatsnewPagerAdapter(android.app.Activity activity, ArrayList views) {

		super();
		this.activity = activity;
		this.views = views;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// The key is the view itself, so a reference comparison is enough to match it.
		return view == object;
	}

	@Override
	public int getCount() {

		return views.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((View) views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView((View) views.get(position));
		// Returning the view as the key lets isViewFromObject match it to the child that was just
		// added.
		return views.get(position);
	}
}

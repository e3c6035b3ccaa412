/*
 * Click handler that holds the DetailViewPager so a tap on the image can close it.
 */
package com.garletor.activity;

import android.view.View;

class ImageClickListener implements View.OnClickListener {

	final DetailViewPager activity;

	ImageClickListener( DetailViewPager activity ) {

		this.activity = activity;
	}

	/**
	 * A tap on the full-screen image closes the viewer.
	 */
	@Override
	public void onClick( View v ) {

		activity.finish();
	}
}

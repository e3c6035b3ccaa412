/*
 * Click handler that closes the screenshot viewer by finishing the activity it was built with.
 */
package com.garletor.activity;

import android.view.View;

class ScreenshotCloseListener implements View.OnClickListener {

	final ScreenshotActivity activity;

	ScreenshotCloseListener( ScreenshotActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {

		activity.finish();
	}
}

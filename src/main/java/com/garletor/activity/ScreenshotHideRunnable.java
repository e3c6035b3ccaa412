/*
 * Hides the screenshot toolbar by starting the activity's hide animation on it and then setting it
 * to GONE.
 */
package com.garletor.activity;

import android.view.View;

class ScreenshotHideRunnable implements Runnable {

	final ScreenshotActivity activity;

	ScreenshotHideRunnable( ScreenshotActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void run() {

		activity.toolbarView.startAnimation( activity.hideAnimation );
		activity.toolbarView.setVisibility( View.GONE );
	}
}

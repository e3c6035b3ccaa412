/*
 * Plain Handler that holds the screenshot activity and overrides no message handling.
 */
package com.garletor.activity;

import android.os.Handler;

class ScreenshotHandler extends Handler {

	final ScreenshotActivity activity;

	ScreenshotHandler(ScreenshotActivity activity) {

		super();
		this.activity = activity;
	}
}

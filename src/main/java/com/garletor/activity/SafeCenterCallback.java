/*
 * Retry hook that reloads the safe-center data through the activity when the loading helper asks
 * for a retry.
 */
package com.garletor.activity;

import com.garletor.loader.LoadingHelper;

class SafeCenterCallback implements LoadingHelper.LoadingListener {

	final SafeCenterActivity activity;

	SafeCenterCallback( SafeCenterActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onRetry() {

		activity.loadSafeCenter();
	}
}

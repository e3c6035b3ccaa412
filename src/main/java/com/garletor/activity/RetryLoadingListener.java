/*
 * Retry for BenLoginActivity's loading view. It reads the step field at tap time, so any step
 * other than 1 or 2 makes the retry do nothing.
 */
package com.garletor.activity;

import com.garletor.loader.LoadingHelper;

class RetryLoadingListener implements LoadingHelper.LoadingListener {

	final BenLoginActivity activity;

	RetryLoadingListener( BenLoginActivity activity ) {

		this.activity = activity;
	}

	/**
	 * step picks what to retry: 1 asks for the code again, 2 logs in again.
	 */
	@Override
	public void onRetry() {

		if( activity.step == 1 ){
			activity.requestSmsCode();
		}
		else if( activity.step == 2 ){
			activity.login();
		}
	}
}

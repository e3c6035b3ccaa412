/*
 * Retry hook that repeats the request chosen by the activity's actionType: 1 resends the
 * verification code and 2 resubmits the new mobile number. Any other value does nothing.
 */
package com.garletor.activity;

import com.garletor.loader.LoadingHelper;

class NewMobileCallback implements LoadingHelper.LoadingListener {

	final NewMobileActivity activity;

	NewMobileCallback( NewMobileActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onRetry() {

		if( activity.actionType == 1 ){
			activity.sendVerifyCode();
		}
		else if( activity.actionType == 2 ){
			activity.submitNewMobile();
		}
	}
}

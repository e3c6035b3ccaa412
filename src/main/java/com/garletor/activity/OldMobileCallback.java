/*
 * Retry hook that checks the old mobile number again, but only when the activity holds a non-empty
 * mobile. If the mobile is null or empty, the retry does nothing.
 */
package com.garletor.activity;

import android.text.TextUtils;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.loader.LoadingHelper;

class OldMobileCallback implements LoadingHelper.LoadingListener {

	final OldMobileActivity activity;

	OldMobileCallback( OldMobileActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onRetry() {

		if( !TextUtils.isEmpty( activity.mobile ) ){
			ApiClient.verifyOldMobile( activity.getApplicationContext(), activity, activity.mobile );
		}
	}
}

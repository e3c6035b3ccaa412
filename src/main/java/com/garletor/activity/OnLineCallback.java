/*
 * Retry hook that reloads the online list at the page the activity's onLineLoader reports, using
 * the application context and the activity.
 */
package com.garletor.activity;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.loader.LoadingHelper;

class OnLineCallback implements LoadingHelper.LoadingListener {

	final OnLineActivity activity;

	OnLineCallback( OnLineActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onRetry() {

		ApiClient.loadOnLine( activity.getApplicationContext(), activity, activity.onLineLoader.getPage() );
	}
}

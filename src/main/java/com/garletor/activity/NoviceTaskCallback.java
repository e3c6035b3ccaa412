/*
 * Retry hook that reloads the novice task list through ApiClient, using the application context
 * and the activity, when the loading helper asks.
 */
package com.garletor.activity;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.loader.LoadingHelper;

class NoviceTaskCallback implements LoadingHelper.LoadingListener {

	final NoviceTaskActivity activity;

	NoviceTaskCallback( NoviceTaskActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onRetry() {

		ApiClient.loadNoviceTasks( activity.getApplicationContext(), activity );
		System.out.println();
	}
}

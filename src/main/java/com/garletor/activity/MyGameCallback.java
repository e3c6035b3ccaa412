/*
 * Retry hook for the loading helper that repeats the ApiClient my-games request, using the
 * application context and the activity.
 */
package com.garletor.activity;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.loader.LoadingHelper;

class MyGameCallback implements LoadingHelper.LoadingListener {

	final MyGameActivity activity;

	MyGameCallback( MyGameActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onRetry() {

		ApiClient.getMyGames( activity.getApplicationContext(), activity );
	}
}

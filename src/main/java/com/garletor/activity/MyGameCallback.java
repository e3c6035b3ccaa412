package com.garletor.activity;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.ui.LoadingHelper;

class MyGameCallback implements LoadingHelper.LoadingListener {

	final MyGameActivity activity;

	MyGameCallback( MyGameActivity activity ) {

		this.activity = activity;
	}

	/**
	 * Retry reloads my games, passing the application context and the activity.
	 */
	@Override
	public void onRetry() {

		ApiClient.loadMyGames( activity.getApplicationContext(), activity );
	}
}

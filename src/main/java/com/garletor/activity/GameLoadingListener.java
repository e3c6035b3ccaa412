/*
 * Retry hook for CategoryGameActivity's loading view, routing a retry into the activity's
 * onLoadMore paging call.
 */
package com.garletor.activity;

import com.garletor.loader.LoadingHelper;

class GameLoadingListener implements LoadingHelper.LoadingListener {

	final CategoryGameActivity activity;

	GameLoadingListener( CategoryGameActivity activity ) {

		this.activity = activity;
	}

	/**
	 * Asks again for the page the loader is on.
	 */
	@Override
	public void onRetry() {

		activity.onLoadMore();
	}
}

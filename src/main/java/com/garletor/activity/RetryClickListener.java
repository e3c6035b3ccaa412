/*
 * Retry for GamesActivity's loading view: it calls onLoadMore, which requests the loader's current
 * page again.
 */
package com.garletor.activity;

import com.garletor.loader.LoadingHelper;

class RetryClickListener implements LoadingHelper.LoadingListener {

	final GamesActivity activity;

	RetryClickListener( GamesActivity activity ) {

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

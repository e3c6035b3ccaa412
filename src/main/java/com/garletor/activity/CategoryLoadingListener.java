/*
 * Retry hook for CategoryActivity's loading view: a retry reissues the category request, with the
 * activity as the listener for the reply.
 */
package com.garletor.activity;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.loader.LoadingHelper;

class CategoryLoadingListener implements LoadingHelper.LoadingListener {

	final CategoryActivity activity;

	CategoryLoadingListener( CategoryActivity activity ) {

		this.activity = activity;
	}

	/**
	 * Asks for the categories again.
	 */
	@Override
	public void onRetry() {

		ApiClient.requestCategories( activity.getApplicationContext(), activity );
	}
}

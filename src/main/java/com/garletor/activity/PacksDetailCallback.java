/*
 * Retry hook that reloads the gift packs for the activity's current gameId when the loading helper
 * asks for a retry after a failure.
 */
package com.garletor.activity;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.loader.LoadingHelper;

class PacksDetailCallback implements LoadingHelper.LoadingListener {

	final PacksDetailActivity activity;

	PacksDetailCallback( PacksDetailActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onRetry() {

		ApiClient.loadPacks( activity.getApplicationContext(), activity, activity.gameId );
	}
}

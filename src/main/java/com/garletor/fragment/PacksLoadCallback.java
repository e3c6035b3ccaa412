/*
 * Retry action for the gift-pack loading view: it repeats the request for the loader's current
 * page, and the fragment receives the reply.
 */
package com.garletor.fragment;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.loader.LoadingHelper;

class PacksLoadCallback implements LoadingHelper.LoadingListener {

	PacksLoadCallback(GamePacksFragment3 fragment)
	{
		this.fragment = fragment;
	}

	final GamePacksFragment3 fragment;

	@Override
	public void onRetry() {
	
		ApiClient.getGiftPacks(fragment.getActivity(), fragment, fragment.pageLoader.getPage());
	}

}

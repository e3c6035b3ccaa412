/*
 * Retry callback for GamePacksFragment's loading view, which repeats the gift-pack request for the
 * fragment's current page and gameId; the result goes to the fragment's onResponse or onError.
 */
package com.garletor.fragment;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.loader.LoadingHelper;

/**
 * 加载失败后重试的监听
 */
class PacksRetryListener implements LoadingHelper.LoadingListener {

	final GamePacksFragment fragment;

	PacksRetryListener(GamePacksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRetry() {
		//重新载入礼包
		ApiClient.requestGamePacks(fragment.getActivity(),fragment, 
				fragment.pageHelper.getPage(), fragment.gameId);
	}

}

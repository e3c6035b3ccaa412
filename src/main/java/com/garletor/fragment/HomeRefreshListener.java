/*
 * On retry, sends both home requests again: the game list for gameListLoader's current page, and
 * the recommendations. Both replies go to home.
 */
package com.garletor.fragment;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.loader.LoadingHelper.LoadingListener;

class HomeRefreshListener implements LoadingListener {
	final FragmentHome home;

	HomeRefreshListener(FragmentHome home) {
		this.home = home;
	}

	@Override
	public void onRetry() {
		ApiClient.requestGameList(home.getActivity(), home, home.gameListLoader.getPage());
		ApiClient.requestRecommend(home.getActivity(), home);
	}
}

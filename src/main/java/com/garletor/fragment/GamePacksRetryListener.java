/*
 * Retry hook of LoadingHelper for GamePacksFragment2: it requests the fragment's last
 * server-reported pageIndex for its gameId, which is 0 if no page has loaded yet.
 */
package com.garletor.fragment;

import com.garletor.loader.LoadingHelper;
import com.garletor.fulibao.common.ApiClient;

class GamePacksRetryListener implements LoadingHelper.LoadingListener {
    final GamePacksFragment2 fragment;

    GamePacksRetryListener(GamePacksFragment2 gamePacksFragment2) {
        this.fragment = gamePacksFragment2;
    }

    @Override
    public void onRetry() {
        ApiClient.getGamePacks(this.fragment.getActivity(), this.fragment, this.fragment.pageIndex, this.fragment.gameId);
    }
}

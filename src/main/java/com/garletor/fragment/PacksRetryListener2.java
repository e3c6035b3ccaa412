/*
 * Retry hook of LoadingHelper for PacksFragment: it resends the list request for the
 * server-reported pageIndex with the type code chosen by flag, "ZC" for 1 and "TH" for 2; any
 * other flag sends nothing.
 */
package com.garletor.fragment;

import com.garletor.loader.LoadingHelper;
import com.garletor.fulibao.common.ApiClient;

class PacksRetryListener2 implements LoadingHelper.LoadingListener {
    final PacksFragment fragment;

    PacksRetryListener2(PacksFragment packsFragment) {
        this.fragment = packsFragment;
    }

    @Override
    public void onRetry() {
        if (fragment.flag == 1) {
            ApiClient.getMyPacks(fragment.getActivity(), fragment, fragment.pageIndex, "ZC");
            return;
        }
        if (fragment.flag == 2) {
            ApiClient.getMyPacks(fragment.getActivity(), fragment, fragment.pageIndex, "TH");
        }
    }
}

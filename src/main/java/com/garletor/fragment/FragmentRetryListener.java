/*
 * Retry callback for a CategoryFragment's loading view, which requests the category list again
 * through ApiClient with the fragment as both context source and response receiver.
 */
package com.garletor.fragment;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.loader.LoadingHelper;

/**
 * 重试接口的具体实现，会重新加载分类列表
 */
class FragmentRetryListener implements LoadingHelper.LoadingListener {

	final CategoryFragment fragment;

	FragmentRetryListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRetry() {
		// 重新载入分类列表
		ApiClient.requestCategories(fragment.getActivity(),fragment);
	}

}

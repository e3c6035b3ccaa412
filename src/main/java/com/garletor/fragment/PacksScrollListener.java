/*
 * Gives both AbsListView.OnScrollListener callbacks empty bodies and holds on to the PacksFragment
 * passed in.
 */
package com.garletor.fragment;

import android.widget.AbsListView;

/**
 * The pack list's scroll listener. PacksFragment hands the list to its PageLoader right after
 * setting it, and the PageLoader's own listener takes its place, so nothing is done here.
 */
class PacksScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Stored, but neither callback reads it.
	 */
	final PacksFragment fragment;

	PacksScrollListener(PacksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

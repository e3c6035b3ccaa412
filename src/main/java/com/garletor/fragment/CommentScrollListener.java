/*
 * Implements both AbsListView.OnScrollListener callbacks as empty methods and keeps the
 * CommentFragment it was made with.
 */
package com.garletor.fragment;

import android.widget.AbsListView;

/**
 * The comment list's scroll listener. CommentFragment hands the list to its PageLoader right after
 * setting it, and the PageLoader's own listener takes its place, so nothing is done here.
 */
class CommentScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Kept, but read by neither callback.
	 */
	final CommentFragment fragment;

	CommentScrollListener(CommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

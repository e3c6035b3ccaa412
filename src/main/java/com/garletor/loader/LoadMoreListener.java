/*
 * After delivering the page, the implementer should call PageLoader.loadComplete().
 */
package com.garletor.loader;

/**
 * Asked by PageLoader for the page that getPage() names: page 1 on start(), the next one each
 * time the list is scrolled to its end.
 */
public interface LoadMoreListener {
	void onLoadMore();
}

/*
 * Keeps the page index, a loading flag and a no-more flag, and drives the listener from the list's
 * scroll events. The expected cycle is: onLoadMore() fires, the listener fetches getPage(), passes
 * the rows to setAdapter(), then calls loadComplete(), and calls setNoMoreData() on the last page.
 * setListView() must come before setAdapter(), which reads the list.
 */
package com.garletor.loader;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pages a list. start() asks the listener for page 1; once a page has completed and the list is
 * scrolled to its last row, the page index moves on and the listener is asked for the next page,
 * until setNoMoreData() marks the last page.
 */
public class PageLoader implements AbsListView.OnScrollListener {

	private LoadMoreListener listener;
	private ListView listView;
	private int page = 1;
	private boolean loading;
	private boolean noMore;

	public void setLoadMoreListener(LoadMoreListener listener) {
		this.listener = listener;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		// Takes the list's single scroll-listener slot, so setting any other OnScrollListener on
		// the list replaces this one.
		listView.setOnScrollListener(this);
	}

	/** Starts over from page 1 and asks for it. */
	public void start() {
		// noMore is cleared so a refresh can page again after an earlier run reached its end.
		// loading is set again inside load().
		page = 1;
		noMore = false;
		load();
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Shows the adapter in the list: a new adapter replaces the old one, keeping the scroll position
	 * past page 1; the same one is told that its data changed.
	 */
	public void setAdapter(ListAdapter adapter) {
		ListAdapter current = listView.getAdapter();
		// A list with header or footer views wraps the adapter, so the wrapped one is compared.
		if (current instanceof HeaderViewListAdapter) {
			current = ((HeaderViewListAdapter) current).getWrappedAdapter();
		}
		if (current == adapter) {
			if (adapter instanceof BaseAdapter) {
				((BaseAdapter) adapter).notifyDataSetChanged();
			}
			return;
		}
		// A new adapter resets the list to the top. Past page 1, the first visible row is restored
		// so that appending a page keeps the reader's place.
		int first = listView.getFirstVisiblePosition();
		listView.setAdapter(adapter);
		if (page > 1) {
			listView.setSelection(first);
		}
	}

	/** The page asked for has arrived; the next one may be asked for. */
	public void loadComplete() {
		// If this is never called, for example after a failed request, onScroll() asks for no
		// further page.
		loading = false;
	}

	/** The page just loaded is the last one. */
	public void setNoMoreData() {
		noMore = true;
	}

	private void load() {
		// Set before the callback so that a scroll event during it cannot ask for the same page
		// twice.
		loading = true;
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Pages when the last row is visible. With first 12 and 8 visible reaching a total of 20,
		// page 2 is asked for. The count includes header and footer rows, and totalItemCount > 0
		// stops an empty list, where 0 + 0 >= 0, from paging.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !noMore) {
			page++;
			load();
		}
	}
}

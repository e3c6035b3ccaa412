// Stands in for the XListView library (com.listviewaddheader.view.XListView): a ListView with a
// pull-down-to-refresh header and a load-more footer.
package com.listviewaddheader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The header is always there (so a fresh list has one header view); it opens while the list is
 * pulled down from its top and asks for a refresh when let go far enough. The footer appears once
 * loading more is enabled and asks for the next page when tapped or scrolled to.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private IXListViewListener listener;
	private OnScrollListener scrollListener;
	private boolean refreshEnabled = true;
	private boolean loadEnabled;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = hint(context, "下拉刷新");
		header.setHeight(0);
		addHeaderView(header, null, false);
		footer = hint(context, "查看更多");
		footer.setHeight(threshold);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	private static TextView hint(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		return view;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable == loadEnabled) return;
		loadEnabled = enable;
		if (enable) addFooterView(footer, null, false);
		else removeFooterView(footer);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText("下拉刷新");
		header.setHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		if (!loadEnabled || loading || listener == null) return;
		loading = true;
		footer.setText("正在加载…");
		listener.onLoadMore();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) startLoadMore();
		if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (scrollListener != null) scrollListener.onScroll(view, first, visible, total);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getHeight() > 0 || dy > 0)) {
				int height = Math.max(0, header.getHeight() + (int) (dy / 1.8f));
				header.setHeight(height);
				header.setText(height >= threshold ? "松开刷新" : "下拉刷新");
				setSelection(0);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (refreshEnabled && !refreshing && header.getHeight() > 0) {
				if (header.getHeight() >= threshold && listener != null) {
					refreshing = true;
					header.setText("正在刷新…");
					header.setHeight(threshold);
					listener.onRefresh();
				} else {
					header.setHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

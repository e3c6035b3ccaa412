// Stands in for the Android-PullToRefresh library's PullToRefreshBase
// (com.handmark.pulltorefresh.library): a view that wraps a scrolling view and asks for a refresh
// when it is pulled past its start or end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private float startY;
	/** The hint being pulled open (header or footer), or null. */
	private TextView pulled;
	private boolean refreshing;

	/**
	 * Only the attrs passed to createRefreshableView are used in this stub. The library also reads
	 * its own layout attributes, such as ptrMode, so here the mode stays PULL_FROM_START until
	 * setMode.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = hint(context, "下拉刷新");
		footer = hint(context, "上拉加载更多");
		refreshableView = createRefreshableView(context, attrs);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView hint(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		view.setHeight(0);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Children given in a layout go into the wrapped view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/**
	 * Resets at once, unlike the library, which scrolls the header back with an animation.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		pulled = null;
		header.setHeight(0);
		footer.setHeight(0);
		header.setText("下拉刷新");
		footer.setText("上拉加载更多");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED) return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - startY;
			if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) pulled = header;
			else if (-dy > touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) pulled = footer;
			return pulled != null;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pulled == null || refreshing) return false;
		int height = (int) Math.abs(ev.getY() - startY) / 2;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			pulled.setHeight(height);
			if (pulled == footer) refreshableView.scrollBy(0, Integer.MAX_VALUE / 2);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (height < threshold || listener == null) {
				onRefreshComplete();
			} else {
				refreshing = true;
				pulled.setHeight(threshold);
				pulled.setText("正在加载…");
				if (pulled == header) listener.onPullDownToRefresh(this);
				else listener.onPullUpToRefresh(this);
			}
		}
		return true;
	}
}

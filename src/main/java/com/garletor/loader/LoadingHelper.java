/*
 * Inflates one overlay per init() call and adds it to the group, hidden. show() then switches
 * between its spinner and its retry view and makes it visible. init() must run before any show or
 * hide, since the views are null until then. A tap on retry calls showLoading() again, so with
 * still no network the retry view stays up and only onRetry() fires.
 */
package com.garletor.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garletor.fulibao.R;

/**
 * A loading overlay laid over a view group. showLoading() puts it up with a spinner, or with a
 * retry prompt when the device has no network; a tap on the prompt puts the spinner back and calls
 * the listener's onRetry(). showRetry() puts it up with the prompt, as after a failed request.
 * hideLoading() takes the overlay down.
 */
public class LoadingHelper {

	public interface LoadingListener {
		void onRetry();
	}

	private Context context;
	private ViewGroup group;
	private View overlay;
	private View progressView;
	private View retryView;
	private LoadingListener listener;

	public void init(Context context, ViewGroup group, LoadingListener listener) {
		this.context = context;
		this.group = group;
		this.listener = listener;
		// Inflated with group so its layout params fit the group, but attached below at a chosen
		// index.
		overlay = LayoutInflater.from(context).inflate(R.layout.loading, group, false);
		progressView = overlay.findViewById(R.id.progress_bar_parent);
		retryView = overlay.findViewById(R.id.retry);
		retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				if (LoadingHelper.this.listener != null) {
					LoadingHelper.this.listener.onRetry();
				}
			}
		});
		// Starts hidden, so nothing shows until showLoading() or showRetry() is called.
		overlay.setVisibility(View.GONE);
		// In a LinearLayout the first child, at full size, pushes the others out of sight; in any
		// other group the last child is drawn over the rest.
		group.addView(overlay, group instanceof LinearLayout ? 0 : group.getChildCount());
	}

	public void showLoading() {
		// With no connection the retry view is shown at once instead of the spinner.
		show(isOnline());
	}

	public void showRetry() {
		show(false);
	}

	private void show(boolean spinner) {
		progressView.setVisibility(spinner ? View.VISIBLE : View.GONE);
		retryView.setVisibility(spinner ? View.GONE : View.VISIBLE);
		overlay.setVisibility(View.VISIBLE);
		// Children added after init() would be drawn over the overlay, so it is raised each time
		// it is shown. In a LinearLayout, bringToFront() would move it to the end and change the
		// layout, so there it stays first.
		if (!(group instanceof LinearLayout)) {
			overlay.bringToFront();
		}
	}

	public void hideLoading() {
		overlay.setVisibility(View.GONE);
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as offline.
		return info != null && info.isConnected();
	}
}

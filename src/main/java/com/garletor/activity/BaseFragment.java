/*
 * Turns the pager's user-visible hint into a callback for subclasses.
 */
package com.garletor.activity;

import android.support.v4.app.Fragment;

/**
 * The base of the app's fragments. A pager's change of the visible page reaches subclasses as
 * onVisibilityChanged; onRefresh is the hook for reloading their content.
 */
public class BaseFragment extends Fragment {

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Called after super, so subclasses already see the new hint; it fires for false as well
		// as true.
		onVisibilityChanged(isVisibleToUser);
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public void onRefresh() {
	}
}

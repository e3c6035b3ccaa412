/*
 * On every touch of the detail scroll view, posts AttachUtil's attach result to the default
 * EventBus; returning false leaves the touch to the scroll view.
 */
package com.garletor.fragment;

import android.view.MotionEvent;
import android.view.View;

import de.greenrobot.event.EventBus;
import dragtoplayout.AttachUtil;

class DetailTouchListener implements View.OnTouchListener {
	final GameDetailFragment fragment;

	DetailTouchListener(GameDetailFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onTouch(View v, MotionEvent event) {
		EventBus.getDefault().post(AttachUtil.isScrollViewAttach(fragment.scrollView));
		return false;
	}
}

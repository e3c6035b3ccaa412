/*
 * Run after the intro text has been laid out, it shows the expand button and removes bottom
 * padding when the intro exceeds 12 lines, otherwise hides it and pads 20 pixels.
 */
package com.garletor.fragment;

import android.view.View;

class DescriptionLayoutTask implements Runnable {
	final GameDetailFragment fragment;

	DescriptionLayoutTask(GameDetailFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		// 介绍大于12行，显示展开
		if (fragment.introView.getLineCount() > 12) {
			fragment.showAllButton.setVisibility(View.VISIBLE);
			fragment.scrollView.setPadding(0, 0, 0, 0);
		} else {
			fragment.showAllButton.setVisibility(View.GONE);
			fragment.scrollView.setPadding(0, 0, 0, 20);
		}
	}
}

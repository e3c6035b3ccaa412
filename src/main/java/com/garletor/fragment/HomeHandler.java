/*
 * Changes FragmentHome's joinQqView and joinQqShown fields directly as messages arrive.
 */
package com.garletor.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides joinQqView in on message 1 and out on message 2. joinQqShown records whether it is
 * showing, so a repeated message does nothing.
 */
class HomeHandler extends Handler {
	final FragmentHome home;

	HomeHandler(FragmentHome home) {
		this.home = home;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (!home.joinQqShown) {
				// The view moves from 200 pixels below its place up to its place over 500 ms.
				// FillAfter keeps it at the end position.
				TranslateAnimation slide = new TranslateAnimation(0, 0, 200, 0);
				slide.setDuration(500);
				slide.setFillAfter(true);
				home.joinQqView.startAnimation(slide);
				home.joinQqView.setClickable(true);
				home.joinQqView.setVisibility(View.VISIBLE);
				home.joinQqShown = true;
			}
			break;
		case 2:
			if (home.joinQqShown) {
				// The view slides from its place to 400 pixels down. It is made GONE and
				// unclickable as soon as the slide starts.
				TranslateAnimation slide = new TranslateAnimation(0, 0, 0, 400);
				slide.setDuration(500);
				slide.setFillAfter(true);
				home.joinQqView.startAnimation(slide);
				home.joinQqView.setClickable(false);
				home.joinQqView.setVisibility(View.GONE);
				home.joinQqShown = false;
			}
			break;

		default:
			break;
		}
	}
}

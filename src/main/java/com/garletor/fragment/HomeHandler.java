package com.garletor.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides joinQqView in on message 1 and out on message 2. hasPendingRequest records whether it is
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
			if (!home.hasPendingRequest) {
				// Enters from 200 pixels below; the exit moves 400 pixels down.
				TranslateAnimation left = new TranslateAnimation(0, 0, 200, 0);
				left.setDuration(500);
				left.setFillAfter(true);
				home.joinQqView.startAnimation(left);
				home.joinQqView.setClickable(true);
				home.joinQqView.setVisibility(View.VISIBLE);
				home.hasPendingRequest = true;
			}
			break;
		case 2:
			if (home.hasPendingRequest) {
				TranslateAnimation left = new TranslateAnimation(0, 0, 0, 400);
				left.setDuration(500);
				left.setFillAfter(true);
				home.joinQqView.startAnimation(left);
				home.joinQqView.setClickable(false);
				home.joinQqView.setVisibility(View.GONE);
				home.hasPendingRequest = false;
			}
			break;

		default:
			break;
		}
	}
}

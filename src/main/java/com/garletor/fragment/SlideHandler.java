/*
 * Advances the fragment's ad pager by one page per message and posts the next message 4000 ms
 * later, so one first message keeps the rotation going.
 */
package com.garletor.fragment;

import android.os.Handler;
import android.os.Message;

class SlideHandler extends Handler{

	final GamePacksFragment3 fragment;

	SlideHandler(GamePacksFragment3 fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.slideViewPager.setCurrentItem(fragment.slideViewPager.getCurrentItem() + 1);
		fragment.slideHandler.sendEmptyMessageDelayed(0, 4000L);

	}
}

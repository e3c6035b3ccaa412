package com.garletor.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose only change is that touch interception never lets an IllegalArgumentException
 * escape.
 */
public class ImageDetailsViewPager extends ViewPager {

	public ImageDetailsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ImageDetailsViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean intercept = false; // 出现 IllegalArgumentException 时不拦截事件

		try {
			// If the superclass throws, intercept stays false, so the event passes to child views
			// instead of the pager.
			intercept = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The exception is only printed.
			e.printStackTrace();
		}

		return intercept;
	}
	

}

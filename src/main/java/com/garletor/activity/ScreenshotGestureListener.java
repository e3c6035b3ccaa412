/*
 * Gesture handling for the screenshot viewer: horizontal flings move between screenshots and
 * single taps toggle the controls.
 */
package com.garletor.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScreenshotGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ScreenshotActivity activity;

	ScreenshotGestureListener( ScreenshotActivity activity ) {

		super();
		this.activity = activity;
	}

	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {

		boolean result = false;
		float absVeloctyX = Math.abs( velocityX );
		float absVeloctyY = Math.abs( velocityY );
		// A fast, mainly horizontal fling switches to the neighbouring screenshot
		if( absVeloctyX > absVeloctyY && absVeloctyX > 500.0F ){
			// A positive x velocity goes to the previous screenshot and a negative one to the
			// next. For example, 800 px/s shows the previous one and -800 px/s shows the next.
			if( velocityX > 0 ){
				activity.showPrevious();
			}
			else{
				activity.showNext();
			}
			activity.toggleControls();
			result = true;
		}
		// Slow or mostly vertical flings, such as x 300 with y 900, return false and are not
		// consumed.
		return result;
	}

	@Override
	public boolean onSingleTapUp( MotionEvent e ) {

		activity.toggleControls();
		// The controls toggle, but returning false leaves the tap unconsumed.
		return false;
	}
}

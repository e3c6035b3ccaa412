/*
 * Handles a tap on a trailer row's applaud button. It shows and animates the floating text,
 * disables the button, and schedules OnLineApplaudRunnable to finish the applaud one second later.
 */
package com.garletor.activity;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.fulibao.R;

class OnLineApplaudListener implements View.OnClickListener {

	final OnLineActivity.OnLineContext context;
	private final TextView animatedView;
	private final ImageView imageView;
	private final int position;
	private final TextView praiseView;
	private final String expectName;

	OnLineApplaudListener( OnLineActivity.OnLineContext context, TextView animatedView, ImageView imageView, int position, TextView praiseView, String expectName ) {

		this.context = context;
		this.animatedView = animatedView;
		this.imageView = imageView;
		this.position = position;
		this.praiseView = praiseView;
		this.expectName = expectName;
	}

	@Override
	public void onClick( View v ) {

		animatedView.setVisibility( View.VISIBLE );
		// The animation is stored on the activity, so each tap replaces the previous one stored
		// there.
		context.activity.applaudAnimation = AnimationUtils.loadAnimation( context.activity, R.anim.applaud_animation );
		// Disabling the button before the delay stops another tap from sending a second praise
		// while the first one waits.
		this.imageView.setEnabled( false );
		this.animatedView.startAnimation( context.activity.applaudAnimation );
		// The new Handler binds to the calling thread's looper, so the runnable runs on that
		// thread 1000 ms after the animation starts.
		new Handler().postDelayed( new OnLineApplaudRunnable( this, animatedView, position, imageView, praiseView, expectName ), 1000 );
	}
}

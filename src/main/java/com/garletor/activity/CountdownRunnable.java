/*
 * Each run decrements the counter before using it, so a counter of 60 shows 59s on the first run;
 * it reposts itself on the button every second until the counter reaches 0.
 */
package com.garletor.activity;

import android.widget.TextView;

/**
 * The resend countdown of the SMS code button on the login and password screens: it counts the
 * screen's own counter down once a second and unlocks the button at zero.
 */
class CountdownRunnable implements Runnable {

	/**
	 * Exactly one of these is set, by whichever constructor was used; run picks the counter and
	 * button from the non-null one.
	 */
	final BenLoginActivity login;
	final UpdatePwdActivity update;

	CountdownRunnable( BenLoginActivity activity ) {

		login = activity;
		update = null;
	}

	CountdownRunnable( UpdatePwdActivity activity ) {

		login = null;
		update = activity;
	}

	@Override
	public void run() {

		int left = login != null ? --login.countdownSeconds : --update.countdown;
		TextView button = login != null ? login.sendCodeButton : update.sendCodeButton;
		if( left > 0 ){
			button.setClickable( false );
			button.setText( left + "s后重新发送" );
			button.postDelayed( this, 1000 );
		}
		else{
			button.setClickable( true );
			button.setText( "获取验证码" );
			if( update != null ){
				// Only the password screen keeps a resend flag; on the login screen the clickable
				// button alone allows a resend.
				update.canResend = true;
			}
		}
	}
}

/*
 * Each run lowers the activity's countdownSeconds. While it is still positive, it shows the
 * seconds on the disabled send-code button and reposts itself after 1000 ms. When it reaches zero,
 * the button is enabled again with its original label.
 */
package com.garletor.activity;

class SendCodeCountdown implements Runnable {

	final SendCodeActivity activity;

	SendCodeCountdown(SendCodeActivity activity) {

		this.activity = activity;
	}

	@Override
	public void run() {

		activity.countdownSeconds--;
		if( activity.countdownSeconds > 0 ){
			activity.sendCodeButton.setClickable( false );
			activity.sendCodeButton.setText( activity.countdownSeconds + "s后重新发送" );
			activity.sendCodeButton.postDelayed( this, 1000 );
		}
		else{
			activity.sendCodeButton.setClickable( true );
			activity.sendCodeButton.setText( "获取验证码" );
		}
	}
}

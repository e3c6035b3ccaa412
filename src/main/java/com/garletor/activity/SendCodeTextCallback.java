/*
 * Fills the activity's verification input with the code text delivered through the login callback.
 */
package com.garletor.activity;

import com.garletor.listener.LoginCallback;

class SendCodeTextCallback implements LoginCallback {

	final SendCodeActivity activity;

	SendCodeTextCallback( SendCodeActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onCodeReceived( String text ) {

		activity.verifyInput.setText( text );
	}
}

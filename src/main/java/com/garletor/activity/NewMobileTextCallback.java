/*
 * Puts a received verification code straight into the activity's verify input field when the login
 * callback delivers it.
 */
package com.garletor.activity;

import com.garletor.listener.LoginCallback;

class NewMobileTextCallback implements LoginCallback {

	final NewMobileActivity activity;

	NewMobileTextCallback( NewMobileActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onCodeReceived( String text ) {

		activity.verifyInput.setText( text );
	}
}

/*
 * Bridge that delivers a code from a LoginCallback source into BenLoginActivity's verify input,
 * replacing any text typed there.
 */
package com.garletor.activity;

import com.garletor.listener.LoginCallback;

class LoginCallbackImpl implements LoginCallback {

	final BenLoginActivity activity;

	LoginCallbackImpl( BenLoginActivity activity ) {

		this.activity = activity;
	}

	/**
	 * Puts the code read from the SMS into the code field.
	 */
	@Override
	public void onCodeReceived( String code ) {

		activity.verifyInput.setText( code );
	}
}

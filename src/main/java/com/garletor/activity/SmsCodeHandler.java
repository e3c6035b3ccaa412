/*
 * Writes the received code straight into UpdatePwdActivity's verifyInput field, replacing whatever
 * the user had typed.
 */
package com.garletor.activity;

import com.garletor.listener.LoginCallback;

class SmsCodeHandler implements LoginCallback {

	final UpdatePwdActivity activity;

	SmsCodeHandler( UpdatePwdActivity activity ) {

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

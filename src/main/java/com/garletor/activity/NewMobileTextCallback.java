package com.garletor.activity;

import com.garletor.callback.LoginCallback;

class NewMobileTextCallback implements LoginCallback {

	final NewMobileActivity activity;

	NewMobileTextCallback( NewMobileActivity activity ) {

		this.activity = activity;
	}

	/**
	 * Puts the delivered text straight into the verify code field.
	 */
	@Override
	public void onResult( String text ) {

		activity.verifyInput.setText( text );
	}
}

package com.garletor.activity;

import com.garletor.callback.LoginCallback;

class SendCodeTextCallback implements LoginCallback {

	final SendCodeActivity activity;

	SendCodeTextCallback( SendCodeActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onResult( String text ) {

		// Puts the delivered text straight into the verify code field.
		activity.verifyInput.setText( text );
	}
}

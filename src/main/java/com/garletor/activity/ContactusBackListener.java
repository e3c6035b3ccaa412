/*
 * Click handler that holds a ContactusActivity so it can close it from outside the activity class.
 */
package com.garletor.activity;

import android.view.View;

class ContactusBackListener implements View.OnClickListener {

	final ContactusActivity activity;

	ContactusBackListener( ContactusActivity activity ) {

		this.activity = activity;
	}

	/**
	 * The back icon only finishes this activity; nothing is saved.
	 */
	@Override
	public void onClick( View v ) {

		activity.finish();
	}
}

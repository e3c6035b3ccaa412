/*
 * Watcher on BenLoginActivity's mobile field that drives the visibility of the activity's delete
 * button.
 */
package com.garletor.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the mobile field's delete button while the field holds text.
 */
class MobileTextWatcher implements TextWatcher {

	final BenLoginActivity activity;

	MobileTextWatcher( BenLoginActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
	}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) {
	}

	@Override
	public void afterTextChanged( Editable s ) {

		// Runs after every edit, so emptying the field by any means hides the button again; GONE
		// also frees its space in the layout.
		activity.deleteButton.setVisibility( s.length() > 0 ? View.VISIBLE : View.GONE );
	}
}

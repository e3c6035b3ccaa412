/*
 * Watches the phone field of UpdatePwdActivity and writes straight to that activity's deleteIcon
 * field, so the icon must be assigned before any text changes.
 */
package com.garletor.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the phone field's delete button while the field holds text.
 */
class PhoneTextWatcher implements TextWatcher {

	final UpdatePwdActivity activity;

	PhoneTextWatcher( UpdatePwdActivity activity ) {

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

		// Only afterTextChanged acts, once the edit is applied; clearing the field sets GONE,
		// which removes the icon and its space.
		activity.deleteIcon.setVisibility( s.length() > 0 ? View.VISIBLE : View.GONE );
	}
}

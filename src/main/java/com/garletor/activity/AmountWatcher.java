/*
 * Keeps TopUpActivity's selected amount and its two labels in step with the amount field after
 * every edit.
 */
package com.garletor.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A typed amount becomes the amount to pay, shown in yuan and in coins as for the presets; text
 * that is no number counts as 0.
 */
class AmountWatcher implements TextWatcher {

	final TopUpActivity activity;

	AmountWatcher( TopUpActivity activity ) {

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

		String text = s.toString().trim();
		try{
			// Typing "25" sets 25.0 and shows 50 coins; empty or non-numeric text throws here and
			// falls back to 0.
			activity.selectedAmount = Double.parseDouble( text );
		}
		catch( NumberFormatException e ){
			activity.selectedAmount = 0;
		}
		// The yuan label shows the trimmed text as typed, not the parsed value.
		activity.currentMoneyText.setText( text + "元" );
		activity.ptbText.setText( activity.formatter.format( activity.selectedAmount * 2 ) + "平台币" );
	}
}

/*
 * Click handler that holds an EarnMoneyActivity so it can close it from outside the activity
 * class.
 */
package com.garletor.activity;

import android.view.View;

class EarnMoneyBackListener implements View.OnClickListener {

	final EarnMoneyActivity activity;

	EarnMoneyBackListener( EarnMoneyActivity activity ) {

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

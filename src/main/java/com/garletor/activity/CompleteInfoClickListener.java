/*
 * Button handler for a ConfirmDialog that prompts for missing profile data: it closes the dialog
 * and opens AllInfoActivity over the calling activity, which stays open.
 */
package com.garletor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garletor.dialog.ConfirmDialog;

class CompleteInfoClickListener implements View.OnClickListener {

	final Activity activity;
	final ConfirmDialog dialog;

	CompleteInfoClickListener( Activity activity, ConfirmDialog dialog ) {

		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * Opens the account security screen, where the missing profile items are filled in.
	 */
	@Override
	public void onClick( View v ) {

		dialog.dismiss();
		activity.startActivity( new Intent( activity, AllInfoActivity.class ) );
	}
}

/*
 * Confirm handler of the fee dialog in DrawMoneyActivity: it carries the amount string into
 * PayPwdActivity, then closes both the dialog and the withdrawal screen.
 */
package com.garletor.activity;

import android.content.Intent;
import android.view.View;

import com.garletor.dialog.ConfirmDialog;

class ConfirmClickListener implements View.OnClickListener {

	final DrawMoneyActivity activity;
	final String amount;
	final ConfirmDialog dialog;

	ConfirmClickListener( DrawMoneyActivity activity, String amount, ConfirmDialog dialog ) {

		this.activity = activity;
		this.amount = amount;
		this.dialog = dialog;
	}

	/**
	 * The fee accepted, the withdrawal goes on to the pay password with the amount, as for 200 and
	 * more.
	 */
	@Override
	public void onClick( View v ) {

		// Dismissed before finish so the dialog does not outlive the window of the finishing
		// activity.
		dialog.dismiss();
		Intent intent = new Intent( activity, PayPwdActivity.class );
		intent.putExtra( "amount", amount );
		activity.startActivity( intent );
		activity.finish();
	}
}

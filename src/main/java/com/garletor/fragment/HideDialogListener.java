/*
 * Closes the AlertDialog passed to the constructor whenever the view it is set on is clicked. The
 * clicked view is ignored.
 */
package com.garletor.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class HideDialogListener implements OnClickListener {
	final FragmentHome home;
	private final AlertDialog dialog;

	HideDialogListener(FragmentHome home, AlertDialog dialog) {
		this.home = home;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}

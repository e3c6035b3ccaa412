/*
 * Starts ShareMoneyActivity from the home fragment and then dismisses the dialog given at
 * construction. The dialog closes only after the launch has been requested.
 */
package com.garletor.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.garletor.activity.ShareMoneyActivity;

class ShareMoneyClickListener implements OnClickListener {
	final FragmentHome home;
	private final AlertDialog dialog;

	ShareMoneyClickListener(FragmentHome home, AlertDialog dialog) {
		this.home = home;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		home.startActivity(new Intent(home.getActivity(), ShareMoneyActivity.class));
		dialog.dismiss();
	}
}

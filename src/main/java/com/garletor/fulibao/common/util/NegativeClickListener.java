/*
 * Handles the No button of a yes/no dialog by removing the dialog by id and reporting onNegative.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	private final Dialogs.YesNoCallback listener;

	private final int dialogId;

	NegativeClickListener(Context context, int id, Dialogs.YesNoCallback listener) {
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both the removal and onNegative run only when the context is an Activity. With any other
		// context the click does nothing.
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
			if (listener != null) {
				listener.onNegative(dialogId);
			}
		}
	}
}

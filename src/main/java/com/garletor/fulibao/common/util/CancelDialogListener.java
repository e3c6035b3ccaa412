/*
 * Handles back-press or an outside tap the same way as the Cancel button: it removes the dialog by
 * id, then calls onDismissed.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {

	private final Context context;
	private final Dialogs.DismissCallback listener;
	private final int dialogId;

	CancelDialogListener(Context context, int id, Dialogs.DismissCallback listener) {
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
		}

		// A null callback is allowed, and the dialog is still removed before this check.
		if (listener != null) {
			listener.onDismissed(dialogId);
		}
	}
}

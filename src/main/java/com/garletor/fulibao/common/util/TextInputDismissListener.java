/*
 * Handles back-press or an outside tap on the plain text-input dialog by removing it by id and
 * calling onCancelled, the same outcome as its Cancel button.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class TextInputDismissListener implements DialogInterface.OnCancelListener {

	private final Context context;

	private final Dialogs.TextInputCallback listener;

	private final int dialogId;

	TextInputDismissListener(Context context, int id, Dialogs.TextInputCallback listener) {
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
		}

		// No typed text is passed on.
		if (listener != null) {
			listener.onCancelled(dialogId);
		}

	}
}

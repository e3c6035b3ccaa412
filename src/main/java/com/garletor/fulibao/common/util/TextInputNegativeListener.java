/*
 * Cancel button of the titled text-input dialog: removes it by id, then calls onCancelled without
 * the typed text.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class TextInputNegativeListener implements DialogInterface.OnClickListener {

	private final Context context;

	private final Dialogs.TextInputCallback listener;

	private final int dialogId;

	TextInputNegativeListener(Context context, int id, Dialogs.TextInputCallback listener) {
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
		}

		// Skipped when no callback was given. The dialog is still removed.
		if (listener != null) {
			listener.onCancelled(dialogId);
		}

	}
}

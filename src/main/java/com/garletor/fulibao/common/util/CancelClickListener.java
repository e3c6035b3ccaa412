/*
 * Handles a dialog's Cancel button by removing the managed dialog from its Activity by id, then
 * telling the DismissCallback.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final Dialogs.DismissCallback listener;
	private final int dialogId;

	CancelClickListener(Context context, int id, Dialogs.DismissCallback listener) {
		this.context = context;
		this.listener = listener;
		this.dialogId = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// removeDialog exists only on Activity, so with any other context nothing is removed, but
		// the callback still runs.
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
		}

		if (listener != null) {
			listener.onDismissed(dialogId);
		}
	}
}

/*
 * On the OK button, removes the dialog by id and calls onSelected with the dialog id. The pressed
 * button's which value is ignored.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class InfoClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	private final Dialogs.IndexCallback listener;

	private final int dialogId;

	InfoClickListener(Context context, int id, Dialogs.IndexCallback listener) {
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);

		}

		// A null callback skips the notification.
		if (listener != null) {
			listener.onSelected(dialogId);
		}

	}
}

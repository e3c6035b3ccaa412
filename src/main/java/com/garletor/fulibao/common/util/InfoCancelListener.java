/*
 * On cancel, removes the dialog by id and then calls IndexCallback.onSelected with that id.
 * InfoClickListener makes the same call, so callers cannot tell cancel from OK.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class InfoCancelListener implements DialogInterface.OnCancelListener {

	private final Context context;

	private final Dialogs.IndexCallback listener;

	private final int dialogId;

	InfoCancelListener(Context context, int id, Dialogs.IndexCallback listener) {
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);

		}

		if (listener != null) {
			listener.onSelected(dialogId);
		}
	}
}

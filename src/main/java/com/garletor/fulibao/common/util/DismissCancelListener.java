/*
 * On back-press or an outside tap, removes the dialog from its Activity by id. No callback is
 * told, so callers never learn of this cancellation.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {

	private final Context context;
	private final int dialogId;

	DismissCancelListener(Context context, int id) {
		this.context = context;
		this.dialogId = id;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
		}
	}
}

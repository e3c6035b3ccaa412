/*
 * Handles a tap on a list entry by removing the dialog by id, then reporting the id and the tapped
 * position to the ChoiceCallback.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	private final Dialogs.ChoiceCallback listener;

	private final int dialogId;

	ChoiceClickListener(Context context, int id, Dialogs.ChoiceCallback listener) {
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//点击了某个条目
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
		}

		if (listener != null) {
			// which is the zero-based index of the tapped entry in the items array resource.
			listener.onItemChosen(dialogId, which);
		}
	}
}

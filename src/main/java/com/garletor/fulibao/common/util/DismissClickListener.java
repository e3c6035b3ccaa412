/*
 * Button handler that only removes the dialog from its Activity by id, for cases where no result
 * needs reporting. With a non-Activity context it does nothing.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final int dialogId;

	DismissClickListener(Context context, int id) {
		this.context = context;
		this.dialogId = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
		}
	}
}

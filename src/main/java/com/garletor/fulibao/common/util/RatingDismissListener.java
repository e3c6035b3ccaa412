/*
 * On back-press or an outside tap of the rating dialog, removes it by id and calls
 * onRatingDismissed, the same result as the Cancel button.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class RatingDismissListener implements DialogInterface.OnCancelListener {
	private final Context context;
	private final int dialogId;
	private final Dialogs.RatingCallback listener;

	RatingDismissListener(Context context, int id, Dialogs.RatingCallback listener) {
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);

		}

		// Skipped when no callback was supplied.
		if (listener != null) {
			listener.onRatingDismissed();
		}

	}
}

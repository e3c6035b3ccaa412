/*
 * Handles the rating dialog's Cancel button by removing the dialog by id and calling
 * onRatingDismissed, which takes no id.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class RatingCancelListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final int dialogId;
	private final Dialogs.RatingCallback listener;

	RatingCancelListener(Context context, int id, Dialogs.RatingCallback listener) {
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);

		}

		// The rating held in ratingValue is left as is and not reported.
		if (listener != null) {
			listener.onRatingDismissed();
		}
	}
}

/*
 * Handles OK on the rating dialog by removing it by id, then reporting the shared
 * Dialogs.ratingValue.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class RatingOkListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final int dialogId;
	private final Dialogs.RatingCallback listener;

	RatingOkListener(Context context, int id, Dialogs.RatingCallback listener) {
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
		}

		if (listener != null) {
			// The int is widened to float, so 4 is passed as 4.0. It holds either the last user
			// touch or the initial rating.
			listener.onRatingConfirmed(dialogId, Dialogs.ratingValue);
		}

	}
}

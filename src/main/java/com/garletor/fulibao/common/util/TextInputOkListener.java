/*
 * OK handler for the plain text-input dialog: captures the field's text, removes the dialog by id,
 * then hands the text to onTextSubmitted.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

class TextInputOkListener implements DialogInterface.OnClickListener {

	private final EditText input;

	private final Context context;

	private final Dialogs.TextInputCallback listener;

	private final int dialogId;

	TextInputOkListener(EditText input, Context context, int id, Dialogs.TextInputCallback listener) {
		this.input = input;
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Whatever was typed, masked or not, is submitted as is. An empty field gives an empty
		// string.
		String enteredText = input.getText().toString();
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
		}
		if (listener != null) {
			listener.onTextSubmitted(dialogId, enteredText);
		}

	}
}

/*
 * OK handler for the titled text-input dialog: reads the EditText, removes the dialog by id, then
 * passes the text to onTextSubmitted.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

class TextInputHintOkListener implements android.content.DialogInterface.OnClickListener {

	/**
	 * 编辑框
	 */
	private final EditText input;

	private final Context context;

	private final Dialogs.TextInputCallback listener;

	private final int dialogId;

	TextInputHintOkListener(EditText input, Context context, int id, Dialogs.TextInputCallback listener) {
		this.input = input;
		this.context = context;
		this.dialogId = id;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is read before the dialog is removed. An empty field gives an empty string,
		// never null, and password masking does not alter the value.
		String fileName = input.getText().toString();
		if (context instanceof Activity) {
			((Activity) context).removeDialog(dialogId);
		}
		if (listener != null) {
			listener.onTextSubmitted(dialogId, fileName);
		}
	}
}

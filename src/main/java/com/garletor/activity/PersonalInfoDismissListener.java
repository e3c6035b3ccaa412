/*
 * Popup button handler with the same effect as the cancel handler: a click only dismisses the
 * popup it was built with.
 */
package com.garletor.activity;

import android.view.View;
import android.widget.PopupWindow;

class PersonalInfoDismissListener implements View.OnClickListener {

	final PersonalInfoActivity activity;
	private final PopupWindow popupWindow;

	PersonalInfoDismissListener(PersonalInfoActivity activity, PopupWindow popupWindow){

		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {

		popupWindow.dismiss();
	}
}

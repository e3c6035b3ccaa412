/*
 * Popup button handler that dismisses the given popup and then has the activity open its gallery
 * picker through pickFromGallery.
 */
package com.garletor.activity;

import android.view.View;
import android.widget.PopupWindow;

class PersonalInfoConfirmListener implements View.OnClickListener {

	final PersonalInfoActivity activity;
	private final PopupWindow popupWindow;

	PersonalInfoConfirmListener(PersonalInfoActivity activity, PopupWindow popupWindow){

		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {

		popupWindow.dismiss();
		activity.pickFromGallery();
	}
}

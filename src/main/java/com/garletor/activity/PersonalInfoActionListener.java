/*
 * Popup button handler that dismisses the given popup and then asks the activity to take a photo,
 * in that order.
 */
package com.garletor.activity;

import android.view.View;
import android.widget.PopupWindow;

class PersonalInfoActionListener implements View.OnClickListener {

	final PersonalInfoActivity activity;
	private final PopupWindow popupWindow;

	PersonalInfoActionListener(PersonalInfoActivity activity, PopupWindow popupWindow){

		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {

		popupWindow.dismiss();
		activity.takePhoto();
	}
}

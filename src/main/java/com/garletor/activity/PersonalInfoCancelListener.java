/*
 * Popup button handler that only dismisses the given popup. It keeps a reference to the activity
 * but does nothing else with it.
 */
package com.garletor.activity;

import android.view.View;
import android.widget.PopupWindow;

class PersonalInfoCancelListener implements View.OnClickListener {

	final PersonalInfoActivity activity;
	private final PopupWindow popupWindow;

	PersonalInfoCancelListener(PersonalInfoActivity activity, PopupWindow popupWindow){

		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {

		popupWindow.dismiss();
	}
}

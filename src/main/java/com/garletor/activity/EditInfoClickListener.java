package com.garletor.activity;

import android.view.View;

class EditInfoClickListener implements View.OnClickListener {
	final EditInfoActivity.EditPanel panel;

	EditInfoClickListener(EditInfoActivity.EditPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// The click is forwarded so tapping this panel acts like tapping the owner's save button.
		panel.owner.saveButton.performClick();
	}
}

package com.garletor.activity;

import android.view.View;

class EditInfoClickListener implements View.OnClickListener {
	final EditInfoActivity.EditPanel holder;

	EditInfoClickListener(EditInfoActivity.EditPanel holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The click is forwarded so tapping this panel acts like tapping the owner's target view.
		holder.owner.targetView.performClick();
	}
}

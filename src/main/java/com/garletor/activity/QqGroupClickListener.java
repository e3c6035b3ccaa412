/*
 * Passes a fixed group key and the ContactusActivity to ToastUtil.joinGroup on every tap; the
 * listener holds no other state.
 */
package com.garletor.activity;

import android.view.View;

import com.garletor.fulibao.common.util.ToastUtil;

class QqGroupClickListener implements View.OnClickListener {

	final ContactusActivity activity;

	QqGroupClickListener( ContactusActivity activity ) {

		this.activity = activity;
	}

	/**
	 * Opens QQ on the app's group, with the same group key as the other join links.
	 */
	@Override
	public void onClick( View v ) {

		ToastUtil.joinGroup( "z4Ct3iCao07y8yKrSPkv0Xss2BHzujmm", activity );
	}
}

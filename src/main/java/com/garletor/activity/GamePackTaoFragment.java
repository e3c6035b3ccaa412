/*
 * Click handler holding a FourLeavlFriendsActivity, so a click on the view it is set on closes
 * that activity.
 */
package com.garletor.activity;

import android.view.View;

class GamePackTaoFragment implements View.OnClickListener {

	final FourLeavlFriendsActivity activity;

	GamePackTaoFragment( FourLeavlFriendsActivity activity ) {

		this.activity = activity;
	}

	/**
	 * The back icon only finishes this activity; nothing is saved.
	 */
	@Override
	public void onClick( View v ) {

		activity.finish();
	}
}

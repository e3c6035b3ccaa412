/*
 * Click handler that closes the add-friends intro screen by finishing the activity it was given.
 */
package com.garletor.activity;

import android.view.View;

class AddFriendsIntroCloseListener implements View.OnClickListener {

	final AddFriendsIntroActivity activity;

	AddFriendsIntroCloseListener( AddFriendsIntroActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {

		activity.finish();
	}
}

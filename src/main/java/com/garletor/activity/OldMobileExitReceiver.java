/*
 * Broadcast receiver that finishes the old-mobile activity on every broadcast it receives,
 * whatever the intent's action or extras.
 */
package com.garletor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OldMobileExitReceiver extends BroadcastReceiver{

	final OldMobileActivity activity;

	OldMobileExitReceiver( OldMobileActivity activity ) {

		super();
		this.activity = activity;
	}

	@Override
	public void onReceive( Context context, Intent intent ) {

		activity.finish();
	}
}

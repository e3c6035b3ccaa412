/*
 * Receiver bound to one CheckAnswersActivity; it reads neither context nor intent, so any
 * broadcast it is registered for finishes that activity.
 */
package com.garletor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoseMobileReceiver extends BroadcastReceiver{

	final CheckAnswersActivity activity;

	LoseMobileReceiver( CheckAnswersActivity activity ) {

		super();
		this.activity = activity;
	}

	/**
	 * The "loseMobile" broadcast, sent once the new mobile is saved, closes this screen.
	 */
	@Override
	public void onReceive( Context context, Intent intent ) {

		activity.finish();
	}
}

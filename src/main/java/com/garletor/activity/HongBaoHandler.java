/*
 * Handler that, for each message it dispatches, calls update on the activity's flower view,
 * whatever the message's what value or payload.
 */
package com.garletor.activity;

import android.os.Handler;
import android.os.Message;

class HongBaoHandler extends Handler {

	final HongBaoActivity activity;

	HongBaoHandler( HongBaoActivity activity ) {

		super();
		this.activity = activity;
	}

	@Override
    public void dispatchMessage(Message msg) {

	    activity.flowerView.update();
    }
}

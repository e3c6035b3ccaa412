/*
 * Timer task that sends a FLAG_ONE message to the activity's handler on each run, so the work
 * moves from the timer thread to the thread the handler is bound to.
 */
package com.garletor.activity;

import android.os.Message;

import java.util.TimerTask;

class HongBaoTimerTask extends TimerTask {

	final HongBaoActivity activity;

	HongBaoTimerTask( HongBaoActivity activity ) {

		super();
		this.activity = activity;
	}

	@Override
	public void run() {

		Message message = new Message();
		message.what = HongBaoActivity.FLAG_ONE;
		activity.handler.sendMessage(message);
	}
}

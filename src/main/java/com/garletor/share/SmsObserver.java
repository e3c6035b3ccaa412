/*
 * Re-reads the SMS provider through its SmsCodeWatcher each time the observed content changes,
 * with callbacks dispatched on the given handler.
 */
package com.garletor.share;

import android.database.ContentObserver;
import android.os.Handler;

class SmsObserver extends ContentObserver {
	final SmsCodeWatcher owner;

	SmsObserver(SmsCodeWatcher smsCodeWatcher, Handler handler) {
		super(handler);
		this.owner = smsCodeWatcher;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		owner.readCode(owner.context);
	}
}

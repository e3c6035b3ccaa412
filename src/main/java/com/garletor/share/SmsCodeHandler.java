/*
 * Passes the code that SmsCodeWatcher read to its listener on the handler's thread. It skips the
 * call when no listener is set or the code is empty.
 */
package com.garletor.share;

import android.os.Handler;
import android.os.Message;

class SmsCodeHandler extends Handler {
	final SmsCodeWatcher owner;

	SmsCodeHandler(SmsCodeWatcher smsCodeWatcher) {
		this.owner = smsCodeWatcher;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.listener != null && owner.code != null
				&& owner.code.length() > 0) {
			owner.listener.onCodeReceived(owner.code);
		}
	};
}

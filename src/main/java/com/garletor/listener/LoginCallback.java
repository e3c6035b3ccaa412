/*
 * One callback method that passes a verification code as a string.
 */
package com.garletor.listener;

/** Told the verification code that SmsCodeWatcher read from an incoming SMS. */
public interface LoginCallback {
	void onCodeReceived(String code);
}

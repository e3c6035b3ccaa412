/*
 * Base of all answer classes. Subclasses add only a typed data payload, so these three fields are
 * read the same way for every request.
 */
package com.garletor.bean;

/**
 * The envelope of every server answer: whether it succeeded, its code (100000: the session expired)
 * and a message for the user.
 */
public class MsgBase {
	private boolean succeed;
	private int code;
	private String message;

	public boolean isSucceed() {
		return succeed;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

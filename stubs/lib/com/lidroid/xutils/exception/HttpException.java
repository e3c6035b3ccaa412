// Stand-in for xUtils 2's HttpException (no package is served).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}
}

/*
 * Unchecked exception that carries a message, a cause or both, so methods that throw it need not
 * declare it.
 */
package com.garletor.share;

public class AppException extends RuntimeException {
	private static final long serialVersionUID = -1L;

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable throwable) {
		super(throwable);
	}

	public AppException(String message, Throwable throwable) {
		super(message, throwable);
	}

}

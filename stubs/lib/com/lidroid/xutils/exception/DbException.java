// Stands in for xUtils 2's DbException (no package is served): a failed local database call.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}

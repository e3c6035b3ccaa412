// Stands in for xUtils 2's DbException (obfuscated com.c.a.d.b_2): a failed local database call.
package com.c.a.d;

public class b_2 extends Exception {
	public b_2(Throwable cause) {
		super(cause);
	}
}

// Stand-in for xUtils' HttpException (no package is served), under the name the app calls.
package com.c.a.d;

public class c_2 extends Exception {
	public c_2(String message) {
		super(message);
	}
}

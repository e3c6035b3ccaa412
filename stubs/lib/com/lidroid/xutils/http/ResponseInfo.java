// Stand-in for xUtils' ResponseInfo (no package is served), under the names the app calls: a = result.
package com.c.a.e;

public class d_2<T> {
	public final T a;

	public d_2(T result) {
		a = result;
	}
}

// Stand-in for xUtils' HttpRequest (no package is served), under the names the app calls: only its
// nested HttpMethod.
package com.c.a.e.b;

public class b_2 {
	/** HttpMethod. */
	public enum a_2 {
		POST
	}
}

// Stand-in for xUtils 2's HttpRequest (no package is served): only its nested HttpMethod, which the
// app calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only POST here; xUtils also lists GET, PUT, DELETE and other methods.
		 */
		POST
	}
}

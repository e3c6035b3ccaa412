/*
 * Callback pair for one request: onResponse with the result and whether it came from cache, or
 * onError with a code.
 */
package com.garletor.fulibao.common.net;

/**
 * Receives the answer to one request, on the main thread. reqType is the request id the caller
 * switches on; result is the parsed bean or the JSONObject that the request hands back.
 */
public interface ResponseListener {

	void onResponse(int reqType, Object result, boolean fromCache);

	void onError(int reqType, int code);
}

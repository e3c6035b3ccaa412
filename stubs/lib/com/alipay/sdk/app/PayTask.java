// Stand-in for the Alipay SDK's PayTask (no package is served): it never takes a payment and
// answers every order as cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Pays the signed order; blocks, so call it off the main thread. Always answers 6001 (cancelled). */
	public String pay(String orderInfo, boolean showLoading) {
		// Returns at once, whereas the real SDK's pay blocks.
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}

// Stand-in for the IAppPay SDK (no package is served): it never takes a payment and answers every
// order as cancelled on the main thread.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_CANCEL = 2;

	/**
	 * An empty body here, while the real SDK's init prepares it for later payments.
	 */
	public static void init(Activity activity, int orientation, String appId) {
	}

	/** Pays the order in params (transid=..&appid=..); the callback hears PAY_CANCEL. */
	public static void startPay(Activity activity, String params, final IPayResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(PAY_CANCEL, null, "支付取消");
			}
		});
	}
}

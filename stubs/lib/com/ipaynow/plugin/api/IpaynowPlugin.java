// Stand-in for the Ipaynow SDK's plugin (no package is served): it never takes a payment and
// answers every order as cancelled ("02") on the main thread.
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
	private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
	private ReceivePayResult receiver;

	public static IpaynowPlugin getInstance() {
		return INSTANCE;
	}

	/**
	 * Does nothing here, while the SDK's init prepares the plugin for the given context.
	 */
	public IpaynowPlugin init(Context context) {
		return this;
	}

	/**
	 * Also does nothing here, where the SDK turns off its environment check.
	 */
	public IpaynowPlugin unCkeckEnvironment() {
		return this;
	}

	public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	/** Pays the signed pre-sign message; the receiver hears "02" (cancelled). */
	public void pay(String payInfo) {
		final ReceivePayResult target = receiver;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ResponseParams result = new ResponseParams();
				result.respCode = "02";
				target.onIpaynowTransResult(result);
			}
		});
	}
}

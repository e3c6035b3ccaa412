// Stands in for AndBase's app utility that the code calls com.ab.g.u (AbAppUtil): the network check.
package com.ab.g;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class u {

	/** Whether the device is connected through Wi-Fi. */
	public static boolean b(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}

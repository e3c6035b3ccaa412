/*
 * Stores and reads strings in the "loadCache" preference file through LoadCachePrefs; a key that
 * was never stored reads back as null.
 */
package com.garletor.share;

import android.content.Context;

public class CacheHelper {
	public static void putCache(String key, String value, Context context) {
		LoadCachePrefs.putString(context, key, value);
	}

	public static String getCache(String key, Context context) {
		return LoadCachePrefs.getString(context, key, null);
	}

}

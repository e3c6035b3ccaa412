/*
 * Static get and put helpers for the private "loadCache" preference file, kept separate from the
 * "info" file; CacheHelper stores its strings through it.
 */
package com.garletor.share;

import android.content.Context;

public class LoadCachePrefs {
	public static final String PREF_NAME = "loadCache";

	public static boolean getBoolean(Context context, String key,
			boolean booleanValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key,
				booleanValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key,
				defValue);
	}

	/**
	 * commit writes synchronously on the calling thread, so the call returns only after storage is
	 * updated.
	 */
	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

}

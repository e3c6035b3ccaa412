/*
 * Static get and put helpers for the private "info" preference file. The same file holds the
 * isWlan flag read by DownloadButtonObserver and the keys that UserInfoCleaner resets. Each read
 * returns the given default for a missing key. Each write uses commit, which saves synchronously,
 * and the boolean it returns is ignored.
 */
package com.garletor.share;

import android.content.Context;

public class InfoPrefs {
	/**
	 * UserInfoCleaner opens this same file directly by this name.
	 */
	public static final String PREF_NAME = "info";

	public static boolean getBoolean(Context context, String key,
			boolean booleanValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key,
				booleanValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key,
			String defValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key,
				defValue);
	}

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int intValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key,
				intValue);
	}

	public static void putInt(Context context, String key, int intValue) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putInt(key, intValue).commit();
	}
}

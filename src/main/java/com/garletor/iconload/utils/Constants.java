/*
 * Avatar paths are kept in InfoPrefs under one key per user id, and the id is read from the "u"
 * preference on every call. init must run first; the application context of its argument is kept.
 */
package com.garletor.iconload.utils;

import android.content.Context;

import com.garletor.share.InfoPrefs;

/** Where the signed-in user's avatar is kept; each user id has its own folder and saved path. */
public final class Constants {
	private static Context context;

	private Constants() {
	}

	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
	}

	private static int userId() {
		// With no signed-in user this gives 0, so the keys become "user0" and "iconPath0".
		return InfoPrefs.getInt(context, "u", 0);
	}

	/** The folder name of the signed-in user, e.g. "user42". */
	public static String getUserDirName() {
		return "user" + userId();
	}

	/** The path (below external storage) of the user's saved avatar, or null. */
	public static String getUserIconPath() {
		return InfoPrefs.getString(context, "iconPath" + userId(), null);
	}

	public static void setUserIconPath(String path) {
		InfoPrefs.putString(context, "iconPath" + userId(), path);
	}
}

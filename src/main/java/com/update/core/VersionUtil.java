/*
 * Reads the installed versionCode from the package manager and compares it with a server Version.
 */
package com.update.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as the update check compares it with the server's.
 */
public class VersionUtil {

	/** The installed versionCode, or 0 when the package cannot be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Because the fallback is 0, any server versionCode above 0 counts as newer.
			return 0;
		}
	}

	/** Whether the server's version is newer than the installed one. */
	public static boolean isNewer(Context context, com.garletor.bean.Version version) {
		// The comparison is strictly greater: installed 12 against server 13 is newer, and equal
		// codes are not.
		return version != null && version.getVersionCode() > getVersionCode(context);
	}
}

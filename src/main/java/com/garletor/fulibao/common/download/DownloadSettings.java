/*
 * Holds the channel in a static field set from outside, and names the folder where DownloadManager
 * puts each game's .apk file.
 */
package com.garletor.fulibao.common.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Settings of the downloads: the app's channel (from the manifest's APP_CHANNEL) and the folder
 * the packages go to, Download/<package> on external storage.
 */
public class DownloadSettings {
	public static String channel;

	public static File getDir(Context context) {
		return new File(Environment.getExternalStorageDirectory(), "Download/" + context.getPackageName());
	}
}

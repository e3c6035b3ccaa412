package com.garletor.fulibao.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's file cache, Download/<package>/cache on external storage (the folder whose size the
 * settings screen shows).
 */
public final class CacheManager {
	private static CacheManager instance;
	private final File dir;

	private CacheManager(Context context) {
		dir = new File(Environment.getExternalStorageDirectory(), "Download/" + context.getPackageName()
				+ "/cache");
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new CacheManager(context.getApplicationContext());
		}
		return instance;
	}

	/** Deletes every file in the cache folder, subfolders included. */
	public void clear() {
		delete(dir);
	}

	private static void delete(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
				file.delete();
			}
		}
	}
}

/*
 * Empties the cache folder through one process-wide instance that keeps only the package name.
 * delete walks the folder depth first, removing each entry after its contents, and the cache
 * folder itself stays.
 */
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
	private final String packageName;

	private CacheManager(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (instance == null) {
			// Only the package name is read from the context, so no context is held by the
			// instance.
			instance = new CacheManager(context.getApplicationContext());
		}
		return instance;
	}

	/** Deletes every file in the cache folder, subfolders included. */
	public void clear() {
		delete(new File(Environment.getExternalStorageDirectory(), "Download/" + packageName + "/cache"));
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

/*
 * Static helpers that resolve every path against the external storage directory, load a drawable
 * only when its file exists, save bitmaps as PNG and name camera photos after the current time.
 */
package com.garletor.iconload.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Avatar files; paths are relative to external storage. */
public final class ImageFileUtil {
	private ImageFileUtil() {
	}

	private static File file(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** The image at the path, or null when there is none. */
	public static Drawable loadDrawable(String path) {
		File file = file(path);
		return file.exists() ? Drawable.createFromPath(file.getPath()) : null;
	}

	/** A fresh name for a photo taken by the camera. */
	public static String newTempFileName() {
		// The name comes from the current millisecond, so two calls in the same millisecond give
		// the same name.
		return "temp" + System.currentTimeMillis() + ".png";
	}

	/** The bytes the bitmap holds, 0 for none. */
	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getByteCount();
	}

	/** Writes the bitmap as PNG to the path; false when it cannot. */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		File file = file(path);
		// The mkdirs result is not checked; if the folder is missing, FileOutputStream throws an
		// IOException and the method returns false.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// try-with-resources closes the stream; compress returns false when the write fails.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}
}

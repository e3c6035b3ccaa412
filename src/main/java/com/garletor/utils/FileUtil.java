/*
 * File helpers: they check a path, copy a file's bytes to another path, and ask the media scanner
 * to index a file.
 */
package com.garletor.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {
	private FileUtil() {
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/** Copies the file to the path, replacing what is there. */
	public static void copyFile(File source, String destPath) throws IOException {
		// Both streams close when the block ends, even after a failed read or write.
		// FileOutputStream truncates an existing file first, so an IOException partway through
		// leaves the destination partly written.
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destPath)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		}
	}

	/** Has the media scanner add the file, so the gallery shows it. */
	public static void notifyGallery(Context context, String path) {
		// The scan finishes after this call returns, which is why the application context is
		// passed rather than the caller's. No callback is given, so the caller is not told when
		// the scan ends.
		MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] { path }, null, null);
	}
}

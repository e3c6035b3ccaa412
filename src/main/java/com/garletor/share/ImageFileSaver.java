/*
 * Writes image bytes to a new .png file in a tmp folder under external storage and returns that
 * file, or null if opening or writing fails. The file is named by the current time in
 * milliseconds.
 */
package com.garletor.share;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageFileSaver {
	public static File saveImage(byte[] data) {
		File path = new File(Environment.getExternalStorageDirectory()
				+ "/com.garletor.fulibao/tmp/");
		if (!path.exists()) {
			// If the folder cannot be created, opening the stream below fails with
			// FileNotFoundException and the method returns null.
			path.mkdirs();
		}
		File file = new File(path.getAbsolutePath() + "/"
				+ System.currentTimeMillis() + ".png");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data, 0, data.length);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}
}

package com.garletor.fulibao;

import android.os.Environment;

import java.io.File;

/**
 * Fixed places of the app.
 */
public class AppConstants {
	/** The folder for pictures the user picks to attach. */
	public static final String PIC_DIR = new File(Environment.getExternalStorageDirectory(), "com.garletor.fulibao")
			.getPath();
}

/*
 * Renders a byte count or a speed in bytes per second using the largest unit that gives a value of
 * at least 1, truncating the number: 1536 gives "1KB" and 512 gives "512.0B".
 */
package com.garletor.share;

public class SizeFormatter {
	public static String formatSpeed(double speed) {
		return formatSize(speed) + "/S";
	}

	public static String formatSize(double fsize) {
		double size = 0;
		String sizeStr = "";
		size = fsize / (1024 * 1024 * 1024);
		if (size >= 1) {

			sizeStr = (long) size + "GB";
		} else {
			size = fsize / (1024 * 1024);
			if (size >= 1) {
				sizeStr = (long) size + "MB";

			} else {
				size = fsize / 1024;
				if (size >= 1) {
					sizeStr = (long) size + "KB";
				} else {
					sizeStr = fsize + "B";
				}

			}
		}
		return sizeStr;
	}
}

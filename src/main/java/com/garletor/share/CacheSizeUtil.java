/*
 * Reports how much space the app's download cache folder uses. It sums file lengths recursively
 * and renders the total in whole KB or MB.
 */
package com.garletor.share;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class CacheSizeUtil {
	private CacheSizeUtil() {

	}

	/**
	 * The folder is Download/<package name>/cache under external storage. If it does not exist,
	 * listFiles gives null and the result is "0KB".
	 */
	public static String getCacheSize(Context ctx) {
		return formatSize(getDirSize(new File(Environment
				.getExternalStorageDirectory() + "/Download/"
				+ ctx.getPackageName() + "/" + "cache")));
	}

	/**
	 * 转换文件大小
	 */
	private static String formatSize(long fileS) {
		// Division truncates: 1023 bytes gives "0KB", 1536 gives "1KB", and 3,000,000 gives "2MB".
		String fileSizeString = null;
		String size = null;
		if (fileS < 1024) {
			fileSizeString = "0KB";
		} else if (fileS < 1048576) {
			size = fileS / 1024 + "";
			fileSizeString = size + "KB";
		} else if (fileS < 1073741824) {
			size = fileS / 1048576 + "";
			fileSizeString = size + "MB";
		}
		return fileSizeString;
	}

	/**
	 * 获取指定文件夹内所有文件大小的和
	 */
	private static long getDirSize(File file) {
		File[] fList = file.listFiles();
		long size = 0;
		if (fList == null) {
			return size;
		}
		for (int i = 0; i < fList.length; i++) {
			size = size + (fList[i].isDirectory() ? getDirSize(fList[i]) : fList[i].length());
		}
		return size;
	}
}

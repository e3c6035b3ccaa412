/*
 * Centre-crops first, then scales, so the picture is not stretched.
 */
package com.garletor.iconload.utils;

import android.graphics.Bitmap;

/** Brings a picked avatar to the 300 x 300 square the crop asks for. */
public final class BitmapUtil {
	private static final int SIZE = 300;

	private BitmapUtil() {
	}

	/** The bitmap's centre square scaled to 300 x 300; null stays null. */
	public static Bitmap processBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Example: a 400 x 300 bitmap gives side 300, cut from x 50, y 0, then scaled to 300 x
		// 300.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
	}
}

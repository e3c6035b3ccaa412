/*
 * One shared instance converts drawables. A BitmapDrawable's own bitmap is returned as it is, and
 * any other drawable is drawn onto a new ARGB_8888 bitmap. drawableToBytes compresses that result
 * to PNG in memory.
 */
package com.garletor.iconload.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/** Turns the avatar drawable into a bitmap or into PNG bytes for upload. */
public final class ImageEncoder {
	private static final ImageEncoder INSTANCE = new ImageEncoder();

	private ImageEncoder() {
	}

	public static ImageEncoder getInstance() {
		return INSTANCE;
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1, which Math.max turns into a 1 x 1 bitmap
		// instead of a failing createBitmap.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public byte[] drawableToBytes(Drawable drawable) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		drawableToBitmap(drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}

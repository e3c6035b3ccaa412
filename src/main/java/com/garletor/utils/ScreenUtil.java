/*
 * Reads screen metrics and converts dp values to pixels.
 */
package com.garletor.utils;

import android.content.Context;

public final class ScreenUtil {
	private ScreenUtil() {
	}

	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Density-independent pixels in pixels, rounded. */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
		// 1.5 is 4.5, plus 0.5 gives 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

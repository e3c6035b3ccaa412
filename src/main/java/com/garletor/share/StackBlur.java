/*
 * Blurs a bitmap into a new ARGB_8888 copy. Each of the ten iterations calls boxBlurH twice, and
 * the second call swaps width and height, so it blurs the other axis and turns the image upright
 * again. blurVertical then runs twice with the same swap, and the final pixel array is written
 * into the new bitmap.
 */
package com.garletor.share;

import android.graphics.Bitmap;

/*
 * 多次盒式模糊，每次处理后结果按转置写入目标数组
 */
public class StackBlur {
	private static float radiusH = 10;
	private static float radiusV = 10;
	private static int iterations = 10;

	public static Bitmap blur(Bitmap srcBitmap) {
		Bitmap bitmap;
		int w = srcBitmap.getWidth();
		int h = srcBitmap.getHeight();
		// pix and cur take turns as source and destination, so after each pair of passes the
		// result is back in pix.
		int[] pix = new int[w * h];
		int[] cur = new int[w * h];

		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		srcBitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < iterations; i++) {
			boxBlurH(pix, cur, w, h, radiusH);
			boxBlurH(cur, pix, h, w, radiusV);
		}
		blurVertical(pix, cur, w, h, radiusH);
		blurVertical(cur, pix, h, w, radiusV);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	public static void boxBlurH(int[] src, int[] dst, int w, int h, float radius) {
		int hw = w - 1;
		int rad = (int) radius;
		// The window covers rad pixels on each side plus the centre: 21 pixels for the radius of
		// 10.
		int rad1 = rad * 2 + 1;
		// 通道和除以窗口宽度的查表
		int[] divide = new int[rad1 * 256];
		// A channel sum is at most 255 × rad1, which is below rad1 × 256, so every sum is a valid
		// index; with rad1 of 21 the table has 5376 entries.
		for (int i = 0; i < rad1 * 256; i++) {
			divide[i] = i / rad1;
		}
		for (int i = 0, yi = 0; i < h; i++) {
			int aSum = 0;
			int rSum = 0;
			int gSum = 0;
			int bSum = 0;
			int p;
			for (int u = -rad; u <= rad; u++) {
				// Near the edges the window repeats the row's first or last pixel.
				p = src[yi + clamp(u, 0, w - 1)];
				aSum += (p >> 24) & 0xff;
				rSum += (p >> 16) & 0xff;
				gSum += (p >> 8) & 0xff;
				bSum += p & 0xff;
			}
			// Writing at ti = i + x·h puts pixel x of row i into column i, row x of an output that
			// is h pixels wide.
			for (int x = 0, ti = i; x < w; x++, ti += h) {
				dst[ti] = (divide[aSum] << 24) | (divide[rSum] << 16) | (divide[gSum] << 8) | divide[bSum];
				// The window slides right by adding the pixel entering at x + rad + 1 and removing
				// the one leaving at x - rad, both clamped to the row.
				int p1 = x + rad + 1;
				if (p1 > hw) {
					p1 = hw;
				}
				int p2 = x - rad;
				if (p2 < 0) {
					p2 = 0;
				}
				p1 = src[p1 + yi];
				p2 = src[p2 + yi];
				aSum += (p1 >> 24 & 0xff) - (p2 >> 24 & 0xff);
				// The masked difference is a multiple of 65536, so shifting after subtracting
				// gives the signed change in that channel.
				rSum += ((p1 & 0xff0000) - (p2 & 0xff0000)) >> 16;
				gSum += ((p1 & 0xff00) - (p2 & 0xff00)) >> 8;
				bSum += (p1 & 0xff) - (p2 & 0xff);
			}
			yi += w;

		}
	}

	public static void blurVertical(int[] src, int[] dst, int w, int h,
			float radiusV) {
		// Only the fractional part of the radius weights the neighbours. With the radius of 10
		// used by blur, rad is 0 and wDigit is 1, so every pixel comes through unchanged and the
		// pass only transposes.
		float rad = radiusV - (int) radiusV;
		float wDigit = 1.0f / (1 + 2 * rad);
		for (int i = 0, x = 0; x < h; x++, i += w) {
			// The first and last pixels of each line are copied without blending.
			dst[x] = src[i];
			for (int y = 1; y < w - 1; y++) {
				int preColor = src[i + y - 1];
				int color = src[i + y];
				int nextColor = src[i + y + 1];
				int blue = (int) (((int) (((nextColor & 0xff) + (preColor & 0xff)) * rad)
						+ (color & 0xff)) * wDigit);
				int green = (int) (((int) (((preColor >> 8 & 0xff) + (nextColor >> 8 & 0xff)) * rad)
						+ (color >> 8 & 0xff)) * wDigit) << 8;
				int red = (int) (((int) (((preColor >> 16 & 0xff) + (nextColor >> 16 & 0xff)) * rad)
						+ (color >> 16 & 0xff)) * wDigit) << 16;
				int alpha = (int) (((int) (((preColor >> 24 & 0xff) + (nextColor >> 24 & 0xff)) * rad)
						+ (color >> 24 & 0xff)) * wDigit) << 24;
				dst[x + h * y] = red | green | blue | alpha;
			}
			dst[x + h * (w - 1)] = src[i + w - 1];
		}
	}

	public static int clamp(int x, int a, int b) {
		return (x < a) ? a : (x > b) ? b : x;
	}
}

/*
 * Measures text length for limits counted in full-width characters.
 */
package com.garletor.share;

public final class TextUtil {
	private TextUtil() {
	}

	/**
	 * The length of text in full-width characters: a Chinese character counts 1, an ASCII character
	 * half, rounded, so "ab" counts 1 and "评论a" counts 3.
	 */
	public static long getTextLength(String text) {
		double length = 0;
		for (int k = 0; k < text.length(); k++) {
			// Any char below 128 counts half and every other char counts one. A character written
			// as two chars (a surrogate pair) therefore counts 2, an empty string gives 0, and a
			// null text throws.
			length += text.charAt(k) < 128 ? 0.5 : 1;
		}
		return Math.round(length);
	}
}

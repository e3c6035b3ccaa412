/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 uppercase hex digits, or null if anything
 * fails, including a null input.
 */
package com.garletor.share;

import java.security.MessageDigest;

public abstract class Md5Util {

	public static final String md5(String value) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		char str[];
		try {
			byte strTemp[] = value.getBytes("UTF-8");
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte md[] = mdTemp.digest();
			int j = md.length;
			str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte b = md[i];
				// The byte is sign-extended before the shift, so masking with 0xf keeps only its
				// high nibble: 0xAB gives 'A' and then 'B'.
				str[k++] = hexDigits[b >>> 4 & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}

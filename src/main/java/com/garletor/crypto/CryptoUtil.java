/*
 * Encrypts a text with a fresh random 16-byte IV, then Base64-encodes that IV followed by the
 * AES-CBC cipher text of the text's UTF-8 bytes. A reader takes the first 16 decoded bytes as the
 * IV.
 */
package com.garletor.crypto;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts the payloads the server reads: AES/CBC/PKCS5 with a random IV ahead of the cipher text, in Base64. */
public class CryptoUtil {

	public static String encrypt(String text, String key) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key's UTF-8 bytes are used as the AES key unchanged, so there must be 16, 24 or 32
		// of them or init throws.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}
}

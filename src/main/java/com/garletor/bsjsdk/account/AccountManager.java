/*
 * Reads and writes one Java Properties file, one key per field of AccountInfo. saveAccountInfo
 * rewrites the whole file on every call, and getAccountInfo rebuilds an AccountInfo from it, so a
 * value that was not saved reads back as null.
 */
package com.garletor.bsjsdk.account;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The account remembered on the device (the last mobile and code used, the SDK's user id and
 * session token), kept in the file bsjsdk/account on external storage.
 */
public final class AccountManager {

	/**
	 * Public mutable fields; any of them may be null, and a null field is left out of the file.
	 */
	public static class AccountInfo {
		public String mobile;
		public String verifyCode;
		public String userId;
		public String sessionToken;
	}

	private AccountManager() {
	}

	private static File file() {
		return new File(Environment.getExternalStorageDirectory(), "bsjsdk/account");
	}

	/** The saved account, or null when none was saved or it cannot be read. */
	public static AccountInfo getAccountInfo() {
		File file = file();
		// Null is returned both when no file exists and when loading fails, so callers cannot tell
		// the two apart.
		if (!file.exists()) {
			return null;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			return null;
		}
		AccountInfo info = new AccountInfo();
		// A key absent from the file leaves its field null, since getProperty returns null for
		// missing keys.
		info.mobile = p.getProperty("mobile");
		info.verifyCode = p.getProperty("verifyCode");
		info.userId = p.getProperty("userId");
		info.sessionToken = p.getProperty("sessionToken");
		return info;
	}

	/** Replaces the saved account; returns false when it cannot be written. */
	public static boolean saveAccountInfo(AccountInfo info) {
		Properties p = new Properties();
		put(p, "mobile", info.mobile);
		put(p, "verifyCode", info.verifyCode);
		put(p, "userId", info.userId);
		put(p, "sessionToken", info.sessionToken);
		File file = file();
		// Creates the bsjsdk directory on the first save; if that fails, the stream below throws
		// IOException and the method returns false.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// With a null comment, store writes only its timestamp line and the properties.
			p.store(out, null);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void put(Properties p, String key, String value) {
		// Properties rejects null values, so a null field is skipped, and reading it back yields
		// null again.
		if (value != null) {
			p.setProperty(key, value);
		}
	}
}

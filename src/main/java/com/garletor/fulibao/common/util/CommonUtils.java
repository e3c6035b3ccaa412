/*
 * Static account helpers. isValidPassword checks a password's characters against a pattern.
 * saveUser writes the signed-in user's fields into InfoPrefs one key at a time, ending with flags
 * that mark the session as logged in.
 */
package com.garletor.fulibao.common.util;

import android.content.Context;

import com.garletor.bean.User;
import com.garletor.share.InfoPrefs;

import java.util.regex.Pattern;

/** Account helpers of the register and password screens. */
public final class CommonUtils {

	/** This device's id, sent on registration; MyApp sets it at start (Settings.Secure.ANDROID_ID). */
	public static String deviceId;

	/**
	 * matches() needs the whole string to fit the pattern, so "abc1" passes while "abc_1" and "abc
	 * 1" fail.
	 */
	private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]+");

	private CommonUtils() {
	}

	/** A password may hold letters and digits only; its length is checked by the caller. */
	public static boolean isValidPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/** Stores the signed-in user as the login screen does, with the mobile typed as userName. */
	public static void saveUser(Context context, User user, String phone) {
		InfoPrefs.putInt(context, "u", user.getId());
		// userName takes the number as typed, while the mobile from the user bean goes under
		// mobile.
		InfoPrefs.putString(context, "userName", phone);
		InfoPrefs.putString(context, "t", user.getToken());
		InfoPrefs.putString(context, "mobile", user.getMobile());
		InfoPrefs.putString(context, "email", user.getEmail());
		InfoPrefs.putString(context, "idCardNumber", user.getIdCardNumber());
		InfoPrefs.putString(context, "name", user.getName());
		InfoPrefs.putString(context, "inviteCode", user.getInviteCode());
		InfoPrefs.putString(context, "gender", user.getGender());
		InfoPrefs.putString(context, "alipay", user.getAlipay());
		InfoPrefs.putString(context, "nicheng", user.getNikename());
		InfoPrefs.putString(context, "photo", user.getPhoto());
		InfoPrefs.putBoolean(context, "isPaypwd", user.isIspaypwd());
		InfoPrefs.putBoolean(context, "userQuestion", user.isUserQuestion());
		InfoPrefs.putBoolean(context, "newRegist", user.isNewRegist());
		// These two flags are set to true whatever the user bean holds.
		InfoPrefs.putBoolean(context, "isLoginApp", true);
		InfoPrefs.putBoolean(context, "hongBao", true);
	}
}

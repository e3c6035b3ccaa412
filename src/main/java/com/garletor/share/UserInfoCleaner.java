/*
 * Resets a fixed set of keys in the info preference file to 0, an empty string or false, all in a
 * single commit.
 */
package com.garletor.share;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoCleaner {

	private Context ctx;

	public UserInfoCleaner(Context ctx) {
		this.ctx = ctx;
	}

	public void clear() {
		// The keys are overwritten, not removed, so later InfoPrefs reads return these reset
		// values rather than the caller's default.
		SharedPreferences mPrefs = ctx.getSharedPreferences(InfoPrefs.PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt("u", 0);
		editor.putString("t", "");
		editor.putString("mobile", "");
		editor.putString("email", "");
		editor.putString("idCardNumber", "");
		editor.putString("name", "");
		editor.putString("inviteCode", "");
		editor.putString("gender", "");
		editor.putString("alipay", "");
		editor.putString("nicheng", "");
		editor.putString("photo", "");
		editor.putBoolean("isLoginApp", false);
		editor.commit();
	}

}

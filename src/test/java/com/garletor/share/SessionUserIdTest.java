package com.garletor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garletor.bean.User;
import com.garletor.fulibao.common.util.CommonUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in, session end and sign-in again agree that the user id "u" is an int. */
@RunWith(RobolectricTestRunner.class)
public class SessionUserIdTest {

	private static User user(String json) {
		return new Gson().fromJson(json, User.class);
	}

	@Test
	public void signInStoresAnIntIdThatTheCleanerResetsAndTheNextSignInReplaces() {
		Context ctx = RuntimeEnvironment.getApplication();
		CommonUtils.saveUser(ctx, user("{\"id\":42,\"token\":\"tk42\",\"mobile\":\"13800138000\",\"ispaypwd\":true}"),
				"13800138000");
		assertEquals(42, InfoPrefs.getInt2(ctx, "u", 0));
		assertEquals("tk42", InfoPrefs.getString2(ctx, "t", ""));
		assertEquals("13800138000", InfoPrefs.getString2(ctx, "userName", ""));
		assertTrue(InfoPrefs.getBoolean2(ctx, "isLoginApp", false));
		assertTrue(InfoPrefs.getBoolean2(ctx, "isPaypwd", false));

		// Code 100000 (session expired) or log out.
		new UserInfoCleaner(ctx).clear();
		assertEquals(0, InfoPrefs.getInt2(ctx, "u", -1));
		assertEquals("", InfoPrefs.getString2(ctx, "t", null));
		assertFalse(InfoPrefs.getBoolean2(ctx, "isLoginApp", true));

		CommonUtils.saveUser(ctx, user("{\"id\":43,\"token\":\"tk43\"}"), "13900139000");
		assertEquals(43, InfoPrefs.getInt2(ctx, "u", 0));
		assertEquals("tk43", InfoPrefs.getString2(ctx, "t", ""));
	}
}

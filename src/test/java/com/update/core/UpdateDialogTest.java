package com.update.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.garletor.bean.Version;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

	static Version version(int code) {
		return new Gson().fromJson("{\"version\":\"2.0\",\"versionCode\":" + code
				+ ",\"content\":\"新功能\",\"url\":\"http://server.example:8080/app.apk\"}", Version.class);
	}

	@Test
	public void newerVersionIsOfferedAndOpensItsAddress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(1, VersionUtil.getVersionCode(activity));
		assertTrue(UpdateDialog.show(activity, version(2)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://server.example:8080/app.apk", opened.getDataString());
	}

	@Test
	public void sameOrOlderVersionIsNotOffered() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(UpdateDialog.show(activity, version(1)));
		assertFalse(UpdateDialog.show(activity, version(0)));
		assertFalse(UpdateDialog.show(activity, null));
		assertNull(ShadowAlertDialog.getLatestDialog());
	}
}

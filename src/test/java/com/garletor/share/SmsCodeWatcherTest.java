package com.garletor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.garletor.TestSupport;
import com.garletor.listener.LoginCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** The verification code is read from the newest SMS and handed to the screen's callback. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeWatcherTest {
	private static final Uri SMS = Uri.parse("content://sms/");

	/** The phone's SMS store, holding one message. */
	public static class Inbox extends TestSupport.QueryProvider {
		/**
		 * Shared by every query; arrives sets it before notifying.
		 */
		static String body;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
			cursor.addRow(new Object[] { body });
			return cursor;
		}
	}

	private final List<String> codes = new ArrayList<String>();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// READ_SMS is declared in the package info and granted, which covers both a manifest check
		// and a runtime check.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
				new String[] { Manifest.permission.READ_SMS };
		shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
		ShadowContentResolver.registerProviderInternal("sms", new Inbox());
	}

	private void arrives(String body) {
		Inbox.body = body;
		app.getContentResolver().notifyChange(SMS, null);
		// Idling lets any change delivery posted to the main looper run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFourDigitsAfterTheCodePhraseReachTheCallback() {
		SmsCodeWatcher watcher = new SmsCodeWatcher();
		watcher.init(app, new LoginCallback() {
			@Override
			public void onCodeReceived(String code) {
				codes.add(code);
			}
		});
		arrives("【福利宝】您的验证码是4821，请勿泄露");
		// Before register, even a body with a code reaches no callback.
		assertTrue(codes.isEmpty());

		watcher.register();
		arrives("您好，今日有新礼包");
		assertTrue(codes.isEmpty());
		arrives("【福利宝】您的验证码是4821，请勿泄露");
		assertEquals(1, codes.size());
		assertEquals("4821", codes.get(0));

		watcher.unregister();
		arrives("【福利宝】您的验证码是7730");
		assertEquals(1, codes.size());
	}
}

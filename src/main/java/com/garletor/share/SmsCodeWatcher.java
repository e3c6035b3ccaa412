/*
 * Watches the SMS content provider for a verification code and passes the code to a LoginCallback.
 * init keeps the application context and creates the handler and observer only when READ_SMS is
 * granted; without them, register and unregister do nothing. After register, each SMS change makes
 * the observer call readCode. readCode stores the code in the code field and signals the handler,
 * which delivers it to the listener.
 */
package com.garletor.share;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.garletor.listener.LoginCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 短信验证类，只能接收一条
 */
public final class SmsCodeWatcher {
	private static Uri smsUri = Uri.parse("content://sms/");
	Context context;
	LoginCallback listener;
	private Handler handler;
	private ContentObserver observer;
	/**
	 * Prevents the same observer from being registered or unregistered twice.
	 */
	private Boolean registered = false;
	String code;

	public void init(Context context, LoginCallback listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
		int check = this.context.getPackageManager().checkPermission(
				Manifest.permission.READ_SMS, this.context.getPackageName());
		boolean permission = (check == PackageManager.PERMISSION_GRANTED);
		if (permission) {
			// The handler binds to the looper of the thread that calls init, which must have one.
			// The observer callbacks and the code delivery both run on that thread.
			handler = new SmsCodeHandler(this);
			observer = new SmsObserver(this, handler);
		}
	}

	public void register() {
		if (this.context != null && observer != null && !this.registered) {
			this.registered = true;
			this.context.getContentResolver().registerContentObserver(smsUri,
					true, observer);
		}
	}

	public void unregister() {
		if (this.context != null && observer != null && this.registered) {
			this.registered = false;
			this.context.getContentResolver().unregisterContentObserver(
					observer);
		}
	}

	final void readCode(Context ctx) {
		Cursor cur = null;
		try {
			ContentResolver cr = ctx.getContentResolver();
			// Only messages dated within the last 60 seconds are read, newest first, and only the
			// newest one is checked.
			cur = cr.query(smsUri, new String[] { "body" }, " date >  "
					+ (System.currentTimeMillis() - 60 * 1000), null,
					"date desc");
			if (cur != null) {
				if (cur.moveToNext()) {
					String smsBody = cur.getString(cur.getColumnIndex("body"));
					Pattern pattern = Pattern.compile("验证码是[0-9]{4}");
					Matcher matcher = pattern.matcher(smsBody);
					if (matcher.find()) {
						// The pattern is a four-character prefix followed by four digits, so
						// characters 4 to 8 are the digits.
						this.code = matcher.group().substring(4, 8);
						if (handler != null) {
							handler.sendEmptyMessage(0);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

}

/*
 * Holds process-wide state that other code reads through static fields. onCreate fills db,
 * PACKAGE_NAME and clientInfo once, when the process starts and before any screen runs.
 * installedApps and typeface stay empty or null until other code sets them.
 */
package com.garletor.app;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;

import com.lidroid.xutils.DbUtils;
import com.garletor.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: at start it opens the local database and notes the package name and the
 * client's description. The splash fills installedApps with the user's apps; typeface, when set,
 * is the font of the pay screen's choices.
 */
public class MyApp extends Application {
	public static DbUtils db;
	public static String PACKAGE_NAME;
	/** The device and system the app runs on, sent with the login. */
	public static String clientInfo;
	public static Typeface typeface;
	/**
	 * Created empty when the class loads, so readers never see null before the splash fills it.
	 */
	public static List<AppInfo> installedApps = new ArrayList<AppInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		db = DbUtils.create(this);
		PACKAGE_NAME = getPackageName();
		clientInfo = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
	}
}

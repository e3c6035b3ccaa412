/*
 * Plain holder with public fields that other code sets directly; it has no logic.
 */
package com.garletor.bean;

import android.graphics.drawable.Drawable;

/**
 * An app installed on the device.
 */
public class AppInfo {
	public String appName;
	public String packageName;
	public String versionName;
	public int versionCode;
	public Drawable appIcon;
}

/*
 * On a tap, launches the package's launcher activity.
 */
package com.garletor.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Opens the installed app of the package.
 */
public class OpenAppClickListener implements View.OnClickListener {
	private final Context context;
	private final String packageName;

	public OpenAppClickListener(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	@Override
	public void onClick(View v) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// The intent is null when the package is not installed or has no launcher activity, and
		// the tap then does nothing.
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}

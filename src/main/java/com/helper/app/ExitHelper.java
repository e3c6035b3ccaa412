/*
 * Sends the forced-exit broadcast; whatever receiver listens for ACTION_FORCE_EXIT does the work
 * of leaving.
 */
package com.helper.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Leaving the app from the home screen: the forced-exit broadcast lets the home screen release
 * its managers and finish.
 */
public class ExitHelper {

	public static final String ACTION_FORCE_EXIT = "com.garletor.fulibao.broadcast.FORCE_EXIT";

	/** type 1: exit chosen by the user (double back on the home screen). */
	public static void exit(Activity activity, int type) {
		activity.sendBroadcast(new Intent(ACTION_FORCE_EXIT));
	}
}

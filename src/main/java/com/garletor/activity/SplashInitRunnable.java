package com.garletor.activity;

import com.garletor.app.MyApp;

class SplashInitRunnable implements Runnable {

	final SplashActivity activity;

	SplashInitRunnable( SplashActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void run() {

		// Stores the activity's app list in the static MyApp.installedApps.
		MyApp.installedApps = activity.getUserApps();
	}
}

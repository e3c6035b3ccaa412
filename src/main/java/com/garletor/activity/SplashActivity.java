package com.garletor.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.garletor.bean.AppInfo;
import com.garletor.bean.MsgSlideAds;
import com.garletor.fulibao.R;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Splash screen. It leaves on a fixed 3-second timer, independent of the loader thread and the ad
 * request.
 */
public class SplashActivity extends Activity implements ResponseListener {
	HashMap<String, Object> cache;
	private ApiConfig appConfig;
	boolean firstLaunch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_layout);

		Thread splashLoader = new Thread(new SplashInitRunnable(this));
		// The navigation delay is scheduled before the loader starts. Neither waits for the other.
		scheduleSplash();

		splashLoader.start();
		appConfig = ApiConfig.getInstance(this);
		ApiClient.getSlideAds(this, this);

	}

	/**
	 * Label and icon are loaded for every package, system ones included, before the flag filter.
	 * Only apps without FLAG_SYSTEM are returned.
	 */
	final List<AppInfo> getUserApps() {
		List<PackageInfo> installApps = getPackageManager()
				.getInstalledPackages(0);
		List<AppInfo> userApps = new ArrayList<AppInfo>();

		for (int i = 0; i < installApps.size(); i++) {
			PackageInfo packageInfo = installApps.get(i);
			AppInfo info = new AppInfo();
			info.appName = packageInfo.applicationInfo.loadLabel(
					getPackageManager()).toString();
			info.packageName = packageInfo.packageName;
			info.versionName = packageInfo.versionName;
			info.versionCode = packageInfo.versionCode;
			info.appIcon = packageInfo.applicationInfo
					.loadIcon(getPackageManager());
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				userApps.add(info);
		}
		return userApps;
	}

	private void scheduleSplash() {
		// The Handler is created on the main thread, so the navigation runnable runs there after
		// 3000 ms.
		new Handler().postDelayed(new SplashNavigationRunnable(this), 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is swallowed so the splash cannot be left before the timed navigation.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResponse(int reqType, Object resultObject, boolean succeed) {
		if (reqType == 40) {
			JSONObject json = (JSONObject) resultObject;
			// Dates in the ad JSON must match this pattern, or Gson throws while parsing.
			Gson gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgSlideAds allAds = gson.fromJson(json.toString(),
					MsgSlideAds.class);
			appConfig.saveSlideAds(allAds.getData());
		}
	}

	@Override
	public void onError(int reqType, int code) {
	}
}

package com.garletor.activity;

import android.content.Intent;

import com.garletor.share.InfoPrefs;

class SplashNavigationRunnable implements Runnable {

	final SplashActivity activity;

	SplashNavigationRunnable( SplashActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void run() {

		// isFirst defaults to true, so a fresh install shows Whatsnew once and switches on every
		// notification setting.
		activity.adsLoaded = InfoPrefs.getBoolean2( activity, "isFirst", true );
		Intent intent = new Intent();
		if( activity.adsLoaded ){
			InfoPrefs.putBoolean2( activity, "isFirst", false );
			InfoPrefs.putBoolean2( activity, "isWlan", true );
			InfoPrefs.putBoolean2( activity, "openSystemMessage", true );
			InfoPrefs.putBoolean2( activity, "openGameMessage", true );
			InfoPrefs.putBoolean2( activity, "openFristCard", true );
			InfoPrefs.putBoolean2( activity, "openFriend", true );
			InfoPrefs.putBoolean2( activity, "openRebeatDraw", true );
			intent.setClass( activity, Whatsnew.class );
		}
		else{
			// Later launches go home and forward cached home data when present.
			InfoPrefs.putBoolean2( activity, "xuanYao", true );
			intent.setClass( activity, HomeTabActivity.class );
			if( activity.cache != null ){
				intent.putExtra( "extra.home.data", activity.cache );
			}
		}
		activity.startActivity( intent );
		activity.finish();
	}
}

/*
 * Chooses where the splash screen goes next. On first launch it seeds default preferences and
 * opens the what's-new pages. Otherwise it opens the home tab and passes along any cached data. In
 * both cases the splash then finishes.
 */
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

		// isFirst defaults to true, so an install with no stored value counts as a first launch.
		activity.firstLaunch = InfoPrefs.getBoolean( activity, "isFirst", true );
		Intent intent = new Intent();
		if( activity.firstLaunch ){
			// isFirst is set to false before navigating, so the next launch takes the home branch.
			InfoPrefs.putBoolean( activity, "isFirst", false );
			InfoPrefs.putBoolean( activity, "isWlan", true );
			InfoPrefs.putBoolean( activity, "openSystemMessage", true );
			InfoPrefs.putBoolean( activity, "openGameMessage", true );
			InfoPrefs.putBoolean( activity, "openFristCard", true );
			InfoPrefs.putBoolean( activity, "openFriend", true );
			InfoPrefs.putBoolean( activity, "openRebeatDraw", true );
			intent.setClass( activity, Whatsnew.class );
		}
		else{
			InfoPrefs.putBoolean( activity, "xuanYao", true );
			intent.setClass( activity, HomeTabActivity.class );
			if( activity.cache != null ){
				intent.putExtra( "extra.home.data", activity.cache );
			}
		}
		activity.startActivity( intent );
		activity.finish();
	}
}

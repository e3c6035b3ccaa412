/*
 * Logs the user out. It resets the stored user id, token and profile fields in InfoPrefs, drops
 * the SDK session token, opens the home tab, broadcasts "exitLogin" and finishes this screen.
 */
package com.garletor.activity;

import android.content.Intent;
import android.view.View;

import com.garletor.bsjsdk.account.AccountManager;
import com.garletor.share.InfoPrefs;

class PersonalInfoLogoutListener implements View.OnClickListener {

	final PersonalInfoActivity activity;

	PersonalInfoLogoutListener( PersonalInfoActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onClick( View v ) {

		// The user id is set to 0 and each string field to an empty string, and isLoginApp is set
		// to false.
		InfoPrefs.putInt( activity, "u", 0 );
		InfoPrefs.putString( activity, "userName", "" );
		InfoPrefs.putString( activity, "t", "" );
		InfoPrefs.putString( activity, "mobile", "" );
		InfoPrefs.putString( activity, "email", "" );
		InfoPrefs.putString( activity, "idCardNumber", "" );
		InfoPrefs.putString( activity, "name", "" );
		InfoPrefs.putString( activity, "inviteCode", "" );
		InfoPrefs.putString( activity, "gender", "" );
		InfoPrefs.putString( activity, "alipay", "" );
		InfoPrefs.putString( activity, "nicheng", "" );
		InfoPrefs.putString( activity, "photo", "" );
		InfoPrefs.putBoolean( activity, "isLoginApp", false );

		// The token is cleared only when the account exists and has both a non-empty user id and a
		// non-empty session token. Otherwise the saved account is left untouched.
		AccountManager.AccountInfo accountInfo = AccountManager.getAccountInfo();
		if( accountInfo != null ){
			if( ( accountInfo.userId != null ) && ( accountInfo.userId.length() > 0 ) ){
				if( ( accountInfo.sessionToken != null ) && ( accountInfo.sessionToken.length() > 0 ) ){
					accountInfo.sessionToken = null;
					AccountManager.saveAccountInfo( accountInfo );
				}
			}
		}

		Intent intent = new Intent( activity, HomeTabActivity.class );
		activity.startActivity( intent );
		// Every receiver registered for the "exitLogin" action receives this broadcast after the
		// home tab has been started.
		activity.sendBroadcast( new Intent( "exitLogin" ) );
		activity.finish();
	}
}

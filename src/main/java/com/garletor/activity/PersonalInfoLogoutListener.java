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

		// Logout blanks every stored profile field, resets u to 0 and marks the app logged out.
		InfoPrefs.putInt2( activity, "u", 0 );
		InfoPrefs.putString2( activity, "userName", "" );
		InfoPrefs.putString2( activity, "t", "" );
		InfoPrefs.putString2( activity, "mobile", "" );
		InfoPrefs.putString2( activity, "email", "" );
		InfoPrefs.putString2( activity, "idCardNumber", "" );
		InfoPrefs.putString2( activity, "name", "" );
		InfoPrefs.putString2( activity, "inviteCode", "" );
		InfoPrefs.putString2( activity, "gender", "" );
		InfoPrefs.putString2( activity, "alipay", "" );
		InfoPrefs.putString2( activity, "nicheng", "" );
		InfoPrefs.putString2( activity, "photo", "" );
		InfoPrefs.putBoolean2( activity, "isLoginApp", false );

		// Only the session token is cleared, and only for a stored account with a non-empty user
		// id and token. The userId is kept.
		AccountManager.AccountInfo accountInfo = AccountManager.getAccountInfo();
		if( accountInfo != null ){
			if( ( accountInfo.userId != null ) && ( accountInfo.userId.length() > 0 ) ){
				if( ( accountInfo.sessionToken != null ) && ( accountInfo.sessionToken.length() > 0 ) ){
					accountInfo.sessionToken = null;
					AccountManager.saveAccountInfo( accountInfo );
				}
			}
		}

		// Home starts before the exitLogin broadcast, and this screen finishes last.
		Intent intent = new Intent( activity, HomeTabActivity.class );
		activity.startActivity( intent );
		activity.sendBroadcast( new Intent( "exitLogin" ) );
		activity.finish();
	}
}

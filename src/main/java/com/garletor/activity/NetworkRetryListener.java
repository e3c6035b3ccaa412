/*
 * Retry hook for UpdatePwdActivity: it replays the request of the current step, read from the
 * activity's stepState and type at the time of the retry.
 */
package com.garletor.activity;

import com.garletor.loader.LoadingHelper;

class NetworkRetryListener implements LoadingHelper.LoadingListener {

	final UpdatePwdActivity activity;

	NetworkRetryListener( UpdatePwdActivity activity ) {

		this.activity = activity;
	}

	/**
	 * stepState 1 asks for the code again; 2 repeats the submit of the screen's flow.
	 */
	@Override
	public void onRetry() {

		// A stepState other than 1 or 2 makes a retry do nothing.
		if( activity.stepState == 1 ){
			activity.requestSmsCode();
		}
		else if( activity.stepState == 2 ){
			if( "SET_PWD".equals( activity.type ) ){
				activity.submitSetPassword();
			}
			else if( "REGIST_USER".equals( activity.type ) ){
				activity.submitRegistration();
			}
			else{
				// Any type other than SET_PWD or REGIST_USER falls back to the reset-password
				// submit.
				activity.submitResetPassword();
			}
		}
	}
}

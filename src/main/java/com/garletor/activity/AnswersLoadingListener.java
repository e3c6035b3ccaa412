/*
 * Retry hook for CheckAnswersActivity's loading view: a retry resubmits whatever the activity's
 * answer field holds at that moment.
 */
package com.garletor.activity;

import com.garletor.loader.LoadingHelper;

class AnswersLoadingListener implements LoadingHelper.LoadingListener {

	final CheckAnswersActivity activity;

	AnswersLoadingListener( CheckAnswersActivity activity ) {

		this.activity = activity;
	}

	/**
	 * Sends the last answer again.
	 */
	@Override
	public void onRetry() {

		activity.submitAnswer( activity.answer );
	}
}

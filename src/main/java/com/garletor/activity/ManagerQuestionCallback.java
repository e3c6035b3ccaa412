/*
 * Retry hook for the loading helper: when the user retries after a failed load, it asks the
 * activity for the question list again.
 */
package com.garletor.activity;

import com.garletor.loader.LoadingHelper;

class ManagerQuestionCallback implements LoadingHelper.LoadingListener {

	final ManagerQuestionActivity activity;

	ManagerQuestionCallback( ManagerQuestionActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onRetry() {

		activity.requestQuestionList();
	}
}

package com.garletor.activity;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.loader.LoadingHelper;

/**
 * Retry asks for the account balance again, with the activity receiving the response.
 */
class AccountMoneyCallback implements LoadingHelper.LoadingListener {
	final AccountMoneyActivity activity;

	AccountMoneyCallback(AccountMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		ApiClient.getAccountMoney(activity.getApplicationContext(),
				activity);
	}
}

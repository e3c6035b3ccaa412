/*
 * Confirm handler for the clear-cache dialog. It empties the CacheManager and DataCache caches,
 * sets the size label, shows a toast and closes the dialog.
 */
package com.garletor.activity;

import android.view.View;

import com.garletor.dialog.ConfirmDialog;
import com.garletor.fulibao.common.CacheManager;
import com.garletor.fulibao.common.util.DataCache;
import com.garletor.fulibao.common.util.ToastUtil;

class SettingCacheClearListener implements View.OnClickListener {

	final SettingActivity activity;
	private final ConfirmDialog dialog;

	SettingCacheClearListener(SettingActivity activity, ConfirmDialog dialog){

		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		// Clears both caches.
		CacheManager.getInstance(activity).clear();
		DataCache.getInstance().clear();
		// The label is set to 0KB directly instead of measuring the cache size again.
		activity.cacheSizeText.setText("0KB");
		ToastUtil.show( activity.getApplicationContext(), "缓存已清除", false);
		dialog.dismiss();
	}
}

package com.garletor.activity;

import android.view.View;

import com.garletor.dialog.ConfirmDialog;
import com.garletor.fulibao.common.CacheManager;
import com.garletor.fulibao.common.util.DataCache;
import com.garletor.fulibao.common.util.ToastUtil;

class SettingCacheClearListener implements View.OnClickListener {

	final SettingActivity activity;
	private final ConfirmDialog callback;

	SettingCacheClearListener(SettingActivity activity, ConfirmDialog callback){

		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {

		// Clears both caches.
		CacheManager.getInstance(activity).clear();
		DataCache.getInstance().clear();
		// The size label is set to 0KB directly rather than measured.
		activity.cacheSizeText.setText("0KB");
		ToastUtil.show( activity.getApplicationContext(), "缓存已清除", false);
		callback.dismiss();
	}
}

/*
 * Opens GalleryPickerActivity and hands it the request code, pick settings and callback through
 * static fields, because the launch Intent carries no extras. init must have run first. Only one
 * pick can be pending: a second call overwrites the fields the open screen reads.
 */
package com.garletor.gallery;

import android.content.Intent;

import java.util.List;

/**
 * Opens the picture picker; the pictures picked come back through the callback.
 */
public class GalleryPicker {

	public interface OnResultCallback {
		void onSuccess(int requestCode, List<ImageItem> resultList);

		void onFailure(int requestCode, String errorMsg);
	}

	static GalleryCoreConfig coreConfig;
	static PickerConfig pickerConfig;
	static OnResultCallback callback;
	static int requestCode;

	public static void init(GalleryCoreConfig config) {
		coreConfig = config;
	}

	public static void openGalleryMulti(int requestCode, PickerConfig config, OnResultCallback callback) {
		// Without init, the callback fails at once and no screen opens.
		if (coreConfig == null) {
			callback.onFailure(requestCode, "相册未初始化");
			return;
		}
		GalleryPicker.requestCode = requestCode;
		GalleryPicker.pickerConfig = config;
		GalleryPicker.callback = callback;
		// Android needs FLAG_ACTIVITY_NEW_TASK when the context starting the activity is not
		// itself an Activity, for example the application context.
		coreConfig.context.startActivity(new Intent(coreConfig.context, GalleryPickerActivity.class)
				.addFlags(coreConfig.context instanceof android.app.Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}

/*
 * Holds the picker's fixed setup, made once through Builder and handed to GalleryPicker.init.
 * GalleryPickerActivity reads the context, imageLoader, theme and onScrollListener straight from
 * these package-visible fields.
 */
package com.garletor.gallery;

import android.content.Context;
import android.widget.AbsListView;

/**
 * How the picker is shown: from which screen, with which loader, colours and pick settings.
 */
public class GalleryCoreConfig {
	final Context context;
	final GalleryImageLoader imageLoader;
	final GalleryTheme theme;
	final PickerConfig pickerConfig;
	final AbsListView.OnScrollListener onScrollListener;

	GalleryCoreConfig(Builder builder) {
		context = builder.context;
		imageLoader = builder.imageLoader;
		theme = builder.theme;
		pickerConfig = builder.pickerConfig;
		onScrollListener = builder.onScrollListener;
	}

	public static class Builder {
		private final Context context;
		private final GalleryImageLoader imageLoader;
		private final GalleryTheme theme;
		private PickerConfig pickerConfig;
		private AbsListView.OnScrollListener onScrollListener;

		/**
		 * The context, loader and theme are fixed when the builder is made; the picker config and
		 * the scroll listener stay null unless set.
		 */
		public Builder(Context context, GalleryImageLoader imageLoader, GalleryTheme theme) {
			this.context = context;
			this.imageLoader = imageLoader;
			this.theme = theme;
		}

		public Builder setPickerConfig(PickerConfig pickerConfig) {
			this.pickerConfig = pickerConfig;
			return this;
		}

		public Builder setOnScrollListener(AbsListView.OnScrollListener listener) {
			this.onScrollListener = listener;
			return this;
		}

		/**
		 * Each call makes a new config from the builder's fields as they are at that moment.
		 */
		public GalleryCoreConfig build() {
			return new GalleryCoreConfig(this);
		}
	}
}

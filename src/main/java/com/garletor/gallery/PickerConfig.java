/*
 * GalleryPickerActivity reads maxSize and selected directly from this class's package-visible
 * fields. The camera and crop setters take a value and change nothing.
 */
package com.garletor.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * What one pick allows: how many new pictures, and which ones were chosen before (shown as
 * chosen, not offered again). The picker has no camera or crop step, which its callers turn off.
 */
public class PickerConfig {
	final int maxSize;
	final List<ImageItem> selected;

	PickerConfig(Builder builder) {
		maxSize = builder.maxSize;
		selected = builder.selected;
	}

	public static class Builder {
		/**
		 * Defaults: 9 new pictures and an empty list. A null passed to setSelectedList also gives
		 * an empty list, so the picker never sees null.
		 */
		private int maxSize = 9;
		private List<ImageItem> selected = new ArrayList<ImageItem>();

		public Builder setMaxSize(int maxSize) {
			this.maxSize = maxSize;
			return this;
		}

		public Builder setCameraEnabled(boolean enabled) {
			return this;
		}

		public Builder setCropEnabled(boolean enabled) {
			return this;
		}

		public Builder setSelectedList(List<ImageItem> selected) {
			// The caller's own list is stored, so later changes to it show in the picker.
			this.selected = selected == null ? new ArrayList<ImageItem>() : selected;
			return this;
		}

		public PickerConfig build() {
			return new PickerConfig(this);
		}
	}
}

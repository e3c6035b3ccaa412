package com.garletor.gallery;

import android.widget.ImageView;

import com.image.loader.ImageLoader;

/**
 * Loads the picker's pictures from their files.
 */
public class GalleryImageLoader {

	/**
	 * Makes a new com.image.loader ImageLoader from the view's context on every call.
	 */
	public void display(ImageView view, String path) {
		new ImageLoader(view.getContext()).displayImage(view, path);
	}
}

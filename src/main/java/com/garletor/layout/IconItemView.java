/*
 * Builds one image view in code, with layout params for a vertical LinearLayout. The caller adds
 * getView() to the column.
 */
package com.garletor.layout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** One picture of a listing, as wide as the column it goes into. */
public class IconItemView {
	public ImageView imageView;

	public void init(Context context, LinearLayout parent) {
		imageView = new ImageView(context);
		// With adjustViewBounds, the wrap-content height follows the image's aspect ratio at the
		// full column width.
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This is 8 dp in pixels: density 2 gives 16 px.
		lp.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
		imageView.setLayoutParams(lp);
	}

	public View getView() {
		return imageView;
	}
}

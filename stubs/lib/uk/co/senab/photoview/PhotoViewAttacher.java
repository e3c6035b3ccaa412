// Stands in for the PhotoView library's PhotoViewAttacher (uk.co.senab.photoview): here only its
// tap callback, which PhotoView reports.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

	public interface OnPhotoTapListener {
		/** x and y are the tap's place in the view, from 0 to 1. */
		void onPhotoTap(View view, float x, float y);
	}
}

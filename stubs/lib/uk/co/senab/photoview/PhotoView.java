// Stands in for the PhotoView library's PhotoView (uk.co.senab.photoview): an ImageView that zooms
// with a pinch and reports taps on the photo.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private final GestureDetector taps;
	private final ScaleGestureDetector pinch;
	private PhotoViewAttacher.OnPhotoTapListener tapListener;
	private float scale = 1f;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener == null || getWidth() == 0 || getHeight() == 0) return false;
				// Tap place here is a fraction of the whole view; PhotoView measures it within the
				// shown image.
				tapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(scale > 1f ? 1f : 2f);
				return true;
			}
		});
		pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor());
				return true;
			}
		});
	}

	private void zoomTo(float value) {
		// Scales the whole view about its centre; PhotoView zooms the image inside the view
		// instead.
		scale = Math.max(1f, Math.min(3f, value));
		setScaleX(scale);
		setScaleY(scale);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pinch.onTouchEvent(event);
		taps.onTouchEvent(event);
		return true;
	}
}

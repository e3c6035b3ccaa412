/*
 * Keeps a list of image URLs and a current index. show draws the image at that index with its
 * "n/total" label, and showPrevious and showNext move the index within bounds. Touches go to a
 * GestureDetector whose listener calls back into these methods. The toolbar is hidden by
 * hideRunnable, which is posted on the handler three seconds after start and after each showing.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.image.loader.ImageLoader;

import java.util.List;

/**
 * A game's screenshots full screen, one at a time: a fling shows the neighbouring one, a tap shows
 * or hides the bar with the close button and the index, which hides itself after a while.
 * Extras: "images" (List of URLs) and "position".
 */
public class ScreenshotActivity extends BaseActivity {

	View toolbarView;
	Animation hideAnimation;
	private Animation showAnimation;
	private ImageView imageView;
	private TextView indexView;
	private List<String> images;
	private int position;
	private ImageLoader imageLoader;
	private GestureDetector gestureDetector;
	private final ScreenshotHandler handler = new ScreenshotHandler(this);
	private final ScreenshotHideRunnable hideRunnable = new ScreenshotHideRunnable(this);

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_activity_screenshot);
		images = (List<String>) getIntent().getSerializableExtra("images");
		position = getIntent().getIntExtra("position", 0);
		imageView = (ImageView) findViewById(R.id.scrshot_previewImg);
		indexView = (TextView) findViewById(R.id.title_name);
		toolbarView = findViewById(R.id.toolbar_layout);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.show_out);
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_in);
		imageLoader = new ImageLoader(this);
		gestureDetector = new GestureDetector(this, new ScreenshotGestureListener(this));
		findViewById(R.id.close).setOnClickListener(new ScreenshotCloseListener(this));
		show();
		handler.postDelayed(hideRunnable, 3000);
	}

	private void show() {
		// A missing or empty list leaves the view blank. Example: position 2 of 5 images shows the
		// third image and the label "3/5".
		if (images == null || images.isEmpty()) {
			return;
		}
		imageLoader.displayImage(imageView, images.get(position));
		indexView.setText((position + 1) + "/" + images.size());
	}

	void showPrevious() {
		// Stops at the first image, so a fling past the start does nothing.
		if (position > 0) {
			position--;
			show();
		}
	}

	void showNext() {
		// Example: with 4 images, position 3 is the last, so showNext leaves it; a null list also
		// does nothing.
		if (images != null && position < images.size() - 1) {
			position++;
			show();
		}
	}

	void toggleControls() {
		// The pending hide is removed first, so an earlier timer cannot hide the toolbar right
		// after it is shown again, and at most one hide is queued.
		handler.removeCallbacks(hideRunnable);
		if (toolbarView.getVisibility() == View.VISIBLE) {
			// Hiding runs at once through the same runnable the timer uses.
			hideRunnable.run();
		} else {
			toolbarView.setVisibility(View.VISIBLE);
			toolbarView.startAnimation(showAnimation);
			handler.postDelayed(hideRunnable, 3000);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector gets every event first; the activity's default handling runs only for
		// events it does not consume.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending hide before the activity goes, so the runnable does not run on a
		// destroyed screen.
		handler.removeCallbacks(hideRunnable);
		super.onDestroy();
	}
}

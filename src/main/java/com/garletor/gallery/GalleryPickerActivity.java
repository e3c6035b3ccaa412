/*
 * Lists every picture path MediaStore returns in a three-column grid, and lets taps toggle new
 * picks up to maxSize. Pictures in config.selected are shown marked, faded and cannot be toggled.
 * onCreate builds the whole layout in code, then loads the paths either at once or after the
 * storage permission is granted. The lists paths and picked are shared by the adapter, the click
 * handler and the title. deliver and fail both report through GalleryPicker's static callback and
 * then close the screen.
 */
package com.garletor.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures (newest first, from MediaStore) in a grid: tapping one marks or unmarks it,
 * up to the allowed number; 完成 hands the marked ones to the callback.
 */
public class GalleryPickerActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Grid positions index this list directly.
	 */
	private final List<String> paths = new ArrayList<String>();
	/**
	 * Only new picks, in tap order; the pictures in config.selected are never added here.
	 */
	private final List<ImageItem> picked = new ArrayList<ImageItem>();
	private GalleryCoreConfig core;
	private PickerConfig config;
	private TextView titleView;
	private GridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		core = GalleryPicker.coreConfig;
		config = GalleryPicker.pickerConfig;
		// When GalleryPicker has not set its static fields, the screen closes at once and no
		// callback runs.
		if (core == null || config == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(core.theme.color);
		// With weight 1 the title takes the bar's spare width; 完成 wraps its text.
		titleView = addBarText(bar, "", 1);
		TextView done = addBarText(bar, "完成", 0);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deliver();
			}
		});
		root.addView(bar);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		if (core.onScrollListener != null) grid.setOnScrollListener(core.onScrollListener);
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		updateTitle();
		// From API 33 the images permission is READ_MEDIA_IMAGES, given here as a literal string;
		// older versions use READ_EXTERNAL_STORAGE.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		// Below API 23 permissions are granted at install, so the pictures load straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, 1);
		} else {
			loadPictures();
		}
	}

	private TextView addBarText(LinearLayout bar, String text, float weight) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER_VERTICAL);
		// Converts 12dp to pixels, for example 24px at density 2.0.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		// A weighted view gets width 0 so that its weight alone sets its share of the bar.
		bar.addView(view, new LinearLayout.LayoutParams(weight > 0 ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
		return view;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A denied or cancelled request, which gives empty grantResults, reports failure and
		// closes the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadPictures();
		} else {
			fail("无法读取相册");
		}
	}

	private void loadPictures() {
		// Only the DATA column, the file path, is read, sorted by DATE_ADDED descending so the
		// newest pictures come first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			fail("无法读取相册");
			return;
		}
		try {
			while (cursor.moveToNext()) {
				// Rows with a null path are skipped, so the list holds only usable paths.
				if (cursor.getString(0) != null) paths.add(cursor.getString(0));
			}
		} finally {
			// The cursor is closed in finally, even if reading throws.
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	private void fail(String message) {
		GalleryPicker.callback.onFailure(GalleryPicker.requestCode, message);
		finish();
	}

	private void deliver() {
		// The callback gets a copy of the new picks, not of config.selected.
		GalleryPicker.callback.onSuccess(GalleryPicker.requestCode, new ArrayList<ImageItem>(picked));
		finish();
	}

	private void updateTitle() {
		titleView.setText("选择图片 " + picked.size() + "/" + config.maxSize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageItem item = new ImageItem(paths.get(position));
		// Pictures chosen before ignore taps.
		if (config.selected.contains(item)) return;
		// remove matches by path and returns true when the picture was already picked, so that tap
		// unmarks it. Example: with maxSize 3 and 3 picked, a tap on a fourth picture only shows
		// the toast.
		if (!picked.remove(item)) {
			if (picked.size() >= config.maxSize) {
				Toast.makeText(this, "最多选择" + config.maxSize + "张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			picked.add(item);
		}
		updateTitle();
		adapter.notifyDataSetChanged();
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as they are; the code below relies on the image being
			// child 0 and the mark being child 1.
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				// The cell side is a third of the screen width, for example 1080 / 3 = 360px,
				// which makes the mark 90px.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				cell = new FrameLayout(GalleryPickerActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
				ImageView image = new ImageView(GalleryPickerActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(size, size));
				TextView mark = new TextView(GalleryPickerActivity.this);
				mark.setText("✓");
				mark.setTextColor(Color.WHITE);
				mark.setBackgroundColor(core.theme.color);
				mark.setGravity(Gravity.CENTER);
				int markSize = size / 4;
				cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
			}
			ImageItem item = new ImageItem(paths.get(position));
			core.imageLoader.display((ImageView) cell.getChildAt(0), item.getPath());
			// Both new and earlier picks show the mark; only earlier ones are drawn at half
			// opacity.
			boolean chosen = picked.contains(item) || config.selected.contains(item);
			cell.getChildAt(1).setVisibility(chosen ? View.VISIBLE : View.GONE);
			cell.getChildAt(0).setAlpha(config.selected.contains(item) ? 0.5f : 1f);
			return cell;
		}
	}
}

/*
 * Shows a full-screen, swipeable list of image URIs passed in the intent, starting at a given
 * index. An n/total indicator is shown, and hidden when there is only one image. When the intent
 * asks for it, a save button downloads the current image through ImageLoader, copies it into a
 * fixed folder on external storage and notifies the gallery. Tapping a photo or pressing back
 * closes the screen with a custom transition. onCreate must create the loader and read the extras
 * before initViews, since the adapter and indicator use both.
 */
package com.garletor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.layout.ImageDetailsViewPager;
import com.garletor.utils.FileUtil;
import com.image.loader.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailsActivity extends BaseActivity {

	private ImageLoader imageLoader;
	private ArrayList<String> imageList = new ArrayList<String>();// 图片
	/**
	 * Index of the page on screen; updated on every page change and read by the save button to
	 * pick which URI to download.
	 */
	private int currentPosition; // 浏览图片的位置
	private ImageDetailsViewPager viewPager;
	private TextView indicatorText;
	private PageAdapter pageAdapter;
	/**
	 * Set from the "load" extra; when false, the save button is hidden.
	 */
	private boolean showDownload;

	/**
	 * 
	 * 初始化列表
	 */
	private void initViews() {
		indicatorText = (TextView) findViewById(R.id.tv_indicator);
		// Only the initial index is shown here; pageChangeListener keeps it current afterwards, so
		// position 2 of 5 reads 3/5.
		if (imageList.size() == 1) {
			indicatorText.setVisibility(View.GONE);
		} else {
			indicatorText.setVisibility(View.VISIBLE);
			indicatorText.setText((currentPosition + 1) + "/" + imageList.size());
		}
		viewPager = (ImageDetailsViewPager) findViewById(R.id.vp_showpic); // 滑动图片
		pageAdapter = new PageAdapter();
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Jumps to the requested page without animation.
		viewPager.setCurrentItem(currentPosition, false);
		TextView load = (TextView) findViewById(R.id.tv_load);
		if (showDownload) {
			load.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 先要判断sdcard是否可用
					if (!isSdCardMounted()) {
						ToastUtil.show(ImageDetailsActivity.this, "sd unable", false);
					} else {
						String name = null;
						String uri = imageList.get(currentPosition);
						if (!TextUtils.isEmpty(uri)) {
							// A name is taken only if at least one character follows the last
							// slash: ".../b.jpg" gives "b.jpg", while a trailing slash leaves name
							// null and triggers the empty-name toast.
							int index = uri.lastIndexOf("/");
							if (index != -1 && index <= uri.length() - 2) {
								name = uri.substring(index + 1);
							}
						}
						if (TextUtils.isEmpty(name)) {
							ToastUtil.show(ImageDetailsActivity.this, "文件名为空", false);
						} else {
							final String fullPath = Environment.getExternalStorageDirectory()
									+ "/ExampleCorp" + "/com.examplecorp.app" + "/images" + "/" + name;
							// An existing file of the same name skips the download, so two URIs
							// ending in the same name save only the first.
							if (FileUtil.exists(fullPath)) {
								ToastUtil.show(ImageDetailsActivity.this, "图片已存在", false);

							} else {
								imageLoader.download(imageList.get(currentPosition),
										new ImageLoader.Callback<File>() {

											@Override
											public void onSuccess(File result) {
												// Creates the target folder on the first save; copy
												// or I/O errors are only printed, and then no saved
												// toast appears.
												File dir = new File(fullPath).getParentFile();
												if (!dir.exists()) {
													dir.mkdirs();
												}
												try {
													FileUtil.copyFile(result, fullPath);
													FileUtil.notifyGallery(ImageDetailsActivity.this, fullPath);
													ToastUtil.show(ImageDetailsActivity.this, "图片已保存",
															false);
												} catch (FileNotFoundException e) {
													e.printStackTrace();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onError(Throwable arg0) {
												ToastUtil.show(ImageDetailsActivity.this, "图片下载失败",
														false);
											}
										});
							}

						}
					}
				}
			});

		} else {
			load.setVisibility(View.GONE);
		}
	}

	private boolean isSdCardMounted() {
		String str = Environment.getExternalStorageState();
		// Only full read-write mounting counts; a read-only card returns false.
		if (str.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取数据
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		imageList = (ArrayList<String>) intent.getSerializableExtra("list");
		currentPosition = intent.getIntExtra("position", 0);
		showDownload = intent.getBooleanExtra("load", false);
	}

	/**
	 * 初始化imageloader
	 */
	private void initImageLoader() {
		imageLoader = new ImageLoader(this);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			indicatorText.setText((currentPosition + 1) + "/" + imageList.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Pages are built fresh for each position. isViewFromObject compares by identity because
	 * instantiateItem returns the page view itself, which destroyItem later removes.
	 */
	class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		public View createPage(ViewGroup container, int position) {
			View view = getLayoutInflater().inflate(R.layout.layout_photoview, null);
			PhotoView pv = (PhotoView) view.findViewById(R.id.pv);
			final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
			pv.setOnPhotoTapListener(photoTapListener);
			pv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			imageLoader.displayImage(pv, imageList.get(position), new ImageLoader.Callback<Bitmap>() {

				@Override
				public void onSuccess(Bitmap result) {
					// The progress bar stays visible until the loader reports the bitmap.
					pb.setVisibility(View.GONE);
				}
			});
			// The page is inflated without a parent, so it gets its match-parent size here when
			// added.
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

	}

	/**
	 * Any tap on a photo closes the viewer, using the same exit transition as back.
	 */
	private PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			finish();
			overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);

		}
	};

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_details);
		initImageLoader();
		readIntentExtras();
		initViews();
	}
}

/*
 * Full-screen pager over the image URLs passed as the "images" extra, opening at the "position"
 * extra. One dot view and one image page are built for each entry. DotPageChangeListener lights
 * the dot of the selected page, and each image gets an ImageClickListener.
 */
package com.garletor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.image.loader.ImageLoader;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;

import java.util.ArrayList;
import java.util.List;

public class DetailViewPager extends Activity {


	private ViewPager pager;
	private List<ImageView> dotViews = new ArrayList<ImageView>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screenshots_viewpager);

		Intent intent = getIntent();
		int position = intent.getIntExtra("position", 0);
		// Precondition: the extra must be present and must hold a List of String, since the cast
		// is unchecked and size() is called on it right away.
		List<String> list = (List<String>) intent.getSerializableExtra("images");
		pager = (ViewPager) findViewById(R.id.screenshots_viewpager);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
		DotPageChangeListener listener = new DotPageChangeListener();
		pager.setOnPageChangeListener(listener);

		dotLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			ImageView dotView = new ImageView(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are in pixels, not dp.
			params.leftMargin = 8;
			params.rightMargin = 8;
			dotView.setLayoutParams(params);
			dotViews.add(dotView);
			dotLayout.addView(dotView);
		}
		
		
		ImageLoader imageLoader = ApiConfig.getInstance(this)
				.getImageLoader();
		ArrayList<View> views = new ArrayList<View>();

		// dotViews has one entry for each image, so page i shows list.get(i) and lines up with dot
		// i.
		for (int i = 0; i < dotViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ScaleType.FIT_XY);
			 imageLoader.displayImage(imageView, list.get(i));
			views.add(imageView);
			imageView.setOnClickListener(new ImageClickListener(this));

		}

		WhatsnewPagerAdapter pagerAdapter = new WhatsnewPagerAdapter(this,
				views);
		pager.setAdapter(pagerAdapter);
		// Called directly so that one dot is lit even when setting the current item raises no page
		// change, as happens at position 0.
		listener.onPageSelected(position);
		pager.setCurrentItem(position);

	}

	/**
	 * onPageSelected sets d_hover on the dot at position and d on all others, so exactly one dot is lit when
	 * position is in range.
	 */
	public class DotPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < dotViews.size(); i++) {
				if (i == position) {
					dotViews.get(i).setImageDrawable(
							getResources().getDrawable(R.drawable.d_hover));
				} else {
					dotViews.get(i).setImageDrawable(
							getResources().getDrawable(R.drawable.d));
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

}

/*
 * Opens DetailViewPager with the full screenshot list and the tapped index, read from the tag
 * GameDetailFragment stores under R.id.screenshots.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.view.View;

import com.garletor.activity.DetailViewPager;
import com.garletor.fulibao.R;

import java.io.Serializable;
import java.util.List;

class ScreenshotClickListener implements View.OnClickListener {
	final GameDetailFragment fragment;
	private final List images;

	ScreenshotClickListener(GameDetailFragment fragment, List images) {
		this.fragment = fragment;
		this.images = images;
	}

	public void onClick(View v) {
		int index = (Integer) v.getTag(R.id.screenshots);
		Intent i = new Intent(fragment.getActivity(), DetailViewPager.class);
		i.putExtra("position", index);
		// The cast throws ClassCastException if the list's runtime class is not Serializable.
		i.putExtra("images", (Serializable) images);
		fragment.startActivity(i);
	}
}

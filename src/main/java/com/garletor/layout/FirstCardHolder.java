/*
 * Inflates the first-charge card layout and keeps its three parts, so a caller can fill them and
 * show or hide the description. inflate() must run before any field or getView() is used.
 */
package com.garletor.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garletor.fulibao.R;

/** One first-charge card: its top row with the show-description icon, and the description below. */
public class FirstCardHolder {
	public View firstLayout;
	public ImageView showDescIcon;
	public View firstCardDescLayout;
	private View view;

	public void inflate(Context context, ViewGroup parent) {
		// The layout params come from parent, but the view is not attached here; the caller adds
		// getView() itself.
		view = LayoutInflater.from(context).inflate(R.layout.first_card_item_layout, parent, false);
		firstLayout = view.findViewById(R.id.first_layout);
		showDescIcon = (ImageView) view.findViewById(R.id.show_desc);
		firstCardDescLayout = view.findViewById(R.id.first_card_desc_layout);
	}

	public View getView() {
		return view;
	}
}

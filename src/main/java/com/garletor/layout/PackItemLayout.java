/*
 * Inflates one installed-game item and holds its count, name and icon views for the caller to
 * fill. The caller also adds the root view and makes it clickable. inflate() must come first.
 */
package com.garletor.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.fulibao.R;

/** One installed game in the packs header: its icon, name and number of packs; the whole item is tappable. */
public class PackItemLayout {
	public TextView countView;
	public TextView nameView;
	public ImageView iconView;
	public View contentView;

	public void inflate(Context context, ViewGroup parent) {
		// Uses the parent's layout params, but the view is not attached to it here.
		contentView = LayoutInflater.from(context).inflate(R.layout.already_app_packs_item, parent, false);
		countView = (TextView) contentView.findViewById(R.id.count);
		nameView = (TextView) contentView.findViewById(R.id.name);
		iconView = (ImageView) contentView.findViewById(R.id.icon);
	}

	public View getView() {
		return contentView;
	}
}

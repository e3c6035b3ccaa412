/*
 * Inflates one server row and keeps its name, time, icon and anchor views for the caller to fill
 * and measure. inflate() must run before the fields or getView() are used.
 */
package com.garletor.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.fulibao.R;

/** One open-server row: the server name, its open time, a state icon and the anchor of the strip's marker. */
public class ServerItemView {
	public TextView nameView;
	public TextView timeView;
	public ImageView iconView;
	public View anchorView;
	private View view;

	public void inflate(Context context, ViewGroup parent) {
		// The layout params come from parent, but the row is not attached to it here.
		view = LayoutInflater.from(context).inflate(R.layout.scrollview_item, parent, false);
		nameView = (TextView) view.findViewById(R.id.name);
		timeView = (TextView) view.findViewById(R.id.time);
		iconView = (ImageView) view.findViewById(R.id.icon);
		anchorView = view.findViewById(R.id.line_view);
	}

	public View getView() {
		return view;
	}
}

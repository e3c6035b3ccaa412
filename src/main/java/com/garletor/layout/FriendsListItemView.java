/*
 * Inflates one friend item and keeps its photo and name views for the caller to fill. attachTo()
 * must run before the fields or getView() are used.
 */
package com.garletor.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.fulibao.R;

/** One friend in the row of newest friends: the photo over the name. */
public class FriendsListItemView {
	public ImageView photoView;
	public TextView nameText;
	public View itemView;

	public void attachTo(Context context, ViewGroup parent) {
		// The view is inflated with the parent's layout params but not added to it; the caller
		// adds getView().
		itemView = LayoutInflater.from(context).inflate(R.layout.update_friends_layout, parent, false);
		photoView = (ImageView) itemView.findViewById(R.id.photo);
		nameText = (TextView) itemView.findViewById(R.id.name);
	}

	public View getView() {
		return itemView;
	}
}

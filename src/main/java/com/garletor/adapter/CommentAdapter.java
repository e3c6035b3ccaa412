/*
 * Binds a list of MsgCommentList.Item to rows inflated from list_item_comment. It reads their
 * photo, name, star, content and createTime fields directly. A null list counts as empty. Recycled
 * rows are reused as they come, and each bind sets every view again.
 */
package com.garletor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garletor.bean.MsgCommentList;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;

import java.util.List;

/** A game's comments: the writer's photo and name, the stars given, the text and the time. */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<MsgCommentList.Item> comments;

	public CommentAdapter(Context context, List<MsgCommentList.Item> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public MsgCommentList.Item getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_comment, parent, false);
		}
		MsgCommentList.Item item = getItem(position);
		ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
		// Cleared first, so a recycled row does not keep the previous writer's photo until the new
		// one loads.
		photo.setImageDrawable(null);
		ApiConfig.getInstance(context).getImageLoader().displayImage(photo, item.photo);
		((TextView) convertView.findViewById(R.id.name)).setText(item.name);
		((RatingBar) convertView.findViewById(R.id.ratingbar)).setRating(item.star);
		((TextView) convertView.findViewById(R.id.content)).setText(item.content);
		((TextView) convertView.findViewById(R.id.time)).setText(item.createTime);
		return convertView;
	}
}

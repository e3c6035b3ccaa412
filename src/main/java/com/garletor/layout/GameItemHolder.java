/*
 * Inflates one game row and keeps its views so a list can bind a game into them. inflate() must
 * run before any field or getView() is read. The row is never added to a parent here.
 */
package com.garletor.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.share.DownloadButtonObserver;

/**
 * One game row: icon, name, size, the rebate part, the operator text, the first-card mark, the packs
 * mark and the download button.
 */
public class GameItemHolder {
	public View rebateItem;
	public TextView operatorText;
	public View firstCard;
	public View gamePacks;
	public ImageView icon;
	public TextView name;
	public TextView size;
	public TextView rebateText;
	public MyProgress download;
	/** Keeps download in step with the game this row shows now. */
	public final DownloadButtonObserver downloadObserver = new DownloadButtonObserver();
	private View view;

	public void inflate(Context context) {
		// No parent is given, so the view comes back detached, and the caller places it.
		view = LayoutInflater.from(context).inflate(R.layout.game_item, null);
		rebateItem = view.findViewById(R.id.rebeat_view);
		operatorText = (TextView) view.findViewById(R.id.game_operator);
		firstCard = view.findViewById(R.id.frist_card_layout);
		gamePacks = view.findViewById(R.id.game_packs);
		icon = (ImageView) view.findViewById(R.id.icon);
		name = (TextView) view.findViewById(R.id.game_name);
		size = (TextView) view.findViewById(R.id.game_size);
		rebateText = (TextView) view.findViewById(R.id.game_rebate_rate);
		// The download button is a MyProgress, which draws its label on top of its progress.
		download = (MyProgress) view.findViewById(R.id.detail_game_download);
	}

	public View getView() {
		return view;
	}
}

package com.garletor.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garletor.fulibao.R;

/** One game row: the rebate part, the operator text, the first-card mark and the packs mark. */
public class GameItemHolder {
	public View rebateItem;
	public TextView operatorText;
	public View firstCard;
	public View gamePacks;
	private View view;

	public void inflate(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.game_item, null);
		rebateItem = view.findViewById(R.id.rebeat_view);
		operatorText = (TextView) view.findViewById(R.id.game_operator);
		firstCard = view.findViewById(R.id.frist_card_layout);
		gamePacks = view.findViewById(R.id.game_packs);
	}

	public View getView() {
		return view;
	}
}

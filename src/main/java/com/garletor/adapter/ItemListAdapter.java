/*
 * Lists GameInfo items from a plain list on top of BaseGameAdapter, recycling row views through a
 * GameItemHolder stored as the view tag. Each bound row opens game detail on tap and shows only
 * the operator text among the optional parts.
 */
package com.garletor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.garletor.layout.GameItemHolder;
import com.garletor.listener.GameDetailClickListener;
import com.garletor.game.GameInfo;

import java.util.List;

public class ItemListAdapter extends BaseGameAdapter {

	/**
	 * Its size sets getCount; a null list gives an empty list view.
	 */
	List<GameInfo> items;
	
	public ItemListAdapter(Context context,
			SparseArray<GameInfo> sparseArray,List<GameInfo> items) {
		super(context, sparseArray);
		this.items = items;
	}

	@Override
	protected void bindItem(GameItemHolder holder, GameInfo item) {
		super.bindItem(holder, item);
		holder.getView().setOnClickListener(
				new GameDetailClickListener(context, item.getGame().getId(),itemArray));
		holder.rebateItem.setVisibility(View.GONE);
		holder.operatorText.setVisibility(View.VISIBLE);
		holder.firstCard.setVisibility(View.GONE);
		holder.gamePacks.setVisibility(View.GONE);
	}

	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameItemHolder holder;
		if (convertView == null) {
			holder = new GameItemHolder();
			holder.inflate(context);
			convertView = holder.getView();
			convertView.setTag(holder);
		} else {
			holder = (GameItemHolder) convertView.getTag();
		}
		// The guard keeps an empty list from filling rows; a recycled view is then returned as it
		// was.
		if(items!=null && items.size()>0){
			this.fillHolder(holder, items.get(position));
		}
		return convertView;
	}

}

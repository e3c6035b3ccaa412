/*
 * Adapts a SparseArray of GameInfo to a list by index with valueAt, so rows follow the array's
 * ascending keys. getView reuses a GameItemHolder stored as the row's tag. fillHolder binds the
 * data through bindItem, then hooks the download button to the holder's observer. Subclasses
 * override getCount and getItem to change the source, or bindItem to change the row click.
 */
package com.garletor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garletor.bean.Game;
import com.garletor.data.CategoryDetail;
import com.garletor.fulibao.ApiConfig;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.layout.GameItemHolder;
import com.garletor.listener.GameDetailClickListener;

/**
 * Game rows, in itemArray's order: icon, name, size, rebate, category, the first-card and packs
 * marks, and a download button kept in step with the game's download. A row click opens the
 * game's detail.
 */
public class BaseGameAdapter extends BaseAdapter {
	protected Context context;
	protected SparseArray<GameInfo> itemArray;

	public BaseGameAdapter(Context context, SparseArray<GameInfo> itemArray) {
		this.context = context;
		this.itemArray = itemArray;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list rather than an error.
		return itemArray == null ? 0 : itemArray.size();
	}

	@Override
	public GameInfo getItem(int position) {
		return itemArray.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameItemHolder holder;
		if (convertView == null) {
			holder = new GameItemHolder();
			holder.inflate(context);
			convertView = holder.getView();
			// The holder is kept on the view's tag, so a recycled row skips the inflate and the
			// view lookups.
			convertView.setTag(holder);
		} else {
			holder = (GameItemHolder) convertView.getTag();
		}
		fillHolder(holder, getItem(position));
		return convertView;
	}

	/** Binds the row to the game and its download button to the game's download state. */
	protected void fillHolder(GameItemHolder holder, GameInfo item) {
		bindItem(holder, item);
		holder.downloadObserver.bind(context, holder.download, item);
	}

	protected void bindItem(GameItemHolder holder, GameInfo item) {
		Game game = item.getGame();
		// The icon is cleared before loading, so a recycled row does not show the previous game's
		// icon while the new one loads.
		holder.icon.setImageDrawable(null);
		ApiConfig.getInstance(context).getImageLoader().displayImage(holder.icon, game.getIcon());
		holder.name.setText(game.getName());
		holder.size.setText(game.getSize() + "M");
		// The percent is truncated to an int: 7.9 shows as "返利7%".
		holder.rebateText.setText("返利" + (int) game.getFirstRebatePercent() + "%");
		CategoryDetail category = GameManager.getInstance().getCategory(game.getShowCategory());
		// A category the GameManager does not know shows an empty label.
		holder.operatorText.setText(category == null ? "" : category.getCategory().getName());
		holder.firstCard.setVisibility(game.isNoFirstcard() ? View.GONE : View.VISIBLE);
		// The packs mark shows only when the gift value is neither null nor empty.
		holder.gamePacks.setVisibility(game.getGamegift() == null || game.getGamegift().isEmpty()
				? View.GONE : View.VISIBLE);
		// The listener gets the whole array along with the id, not only this row's game.
		holder.getView().setOnClickListener(new GameDetailClickListener(context, game.getId(), itemArray));
	}
}

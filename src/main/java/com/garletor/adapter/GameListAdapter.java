/*
 * Overrides count and lookup to read the separate list, so rows follow that list's order and size.
 * itemArray is still what each row's detail click carries.
 */
package com.garletor.adapter;

import android.content.Context;
import android.util.SparseArray;

import com.garletor.game.GameInfo;

import java.util.List;

/** Game rows from its own list, in the list's order; the sparse array is the games known. */
public class GameListAdapter extends BaseGameAdapter {
	private List<GameInfo> items;

	public GameListAdapter(Context context, SparseArray<GameInfo> itemArray, List<GameInfo> items) {
		super(context, itemArray);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public GameInfo getItem(int position) {
		return items.get(position);
	}
}

/*
 * Adds a category to BaseGameAdapter's rows: when one is set, bindItem replaces the base row click
 * with one that also passes the category to GameDetailActivity.
 */
package com.garletor.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.garletor.activity.GameDetailActivity;
import com.garletor.game.GameInfo;
import com.garletor.layout.GameItemHolder;

/** Game rows of a category's list; with a category set, the detail opens under that category. */
public class GameAdapter extends BaseGameAdapter {
	private String category;

	public GameAdapter(Context context, SparseArray<GameInfo> itemArray) {
		super(context, itemArray);
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	protected void bindItem(GameItemHolder holder, GameInfo item) {
		super.bindItem(holder, item);
		// Without a category the base listener stays, so setCategory must come before rows are
		// bound for them to use the category click.
		if (category != null) {
			holder.getView().setOnClickListener(new CategoryDetailClickListener(item.getGame().getId()));
		}
	}

	/** Opens the game's detail with this list's category, which the detail shows. */
	private class CategoryDetailClickListener implements View.OnClickListener {
		private final int gameId;

		CategoryDetailClickListener(int gameId) {
			this.gameId = gameId;
		}

		@Override
		public void onClick(View v) {
			// category is read when the row is tapped, not when it is bound, so a later
			// setCategory changes what an already bound row sends.
			context.startActivity(new Intent(context, GameDetailActivity.class)
					.putExtra("id", gameId).putExtra("category", category));
		}
	}
}

/*
 * Starts GameDetailActivity and passes only the game's id, under the extra key "id".
 */
package com.garletor.listener;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.garletor.activity.GameDetailActivity;
import com.garletor.game.GameInfo;

/**
 * Opens the game's detail screen. games is the list the row belongs to, when there is one;
 * the screen finds the game in GameManager.
 */
public class GameDetailClickListener implements View.OnClickListener {
	private final Context context;
	private final int gameId;

	public GameDetailClickListener(Context context, int gameId, SparseArray<GameInfo> games) {
		this.context = context;
		// The id is the only thing the detail screen receives, so the game must be findable by it
		// in GameManager.
		this.gameId = gameId;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, GameDetailActivity.class)
				.putExtra("id", gameId));
	}
}

/*
 * Used in the pack search results. When tapped, it reads the GameInfo that the games adapter holds
 * at a fixed position. It then starts PacksDetailActivity from the tapped view's context with that
 * game's id and name.
 */
package com.garletor.activity;

import android.content.Intent;
import android.view.View;

import com.garletor.bean.Game;
import com.garletor.game.GameInfo;

class SearchPackClickListener implements View.OnClickListener {

	final GameSearchActivity.SearchGamesAdapter adapter;
	final int position;

	SearchPackClickListener( GameSearchActivity.SearchGamesAdapter adapter, int position ) {

		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * In the pack search a tapped game opens the packs of that game.
	 */
	@Override
	public void onClick( View v ) {

		Game game = ( (GameInfo) adapter.getItem( position ) ).getGame();
		Intent intent = new Intent( v.getContext(), PacksDetailActivity.class );
		intent.putExtra( "gameId", game.getId() );
		intent.putExtra( "gameName", game.getName() );
		v.getContext().startActivity( intent );
	}
}

/*
 * Starts GamePacksInfoActivity from the tapped view's own context, using the item the search
 * adapter holds at a fixed position. The cast to GamePacksInfo expects that adapter to hold packs,
 * and the position goes along under "pos".
 */
package com.garletor.activity;

import android.content.Intent;
import android.view.View;

import com.garletor.bean.GamePacksInfo;

class PackItemClickListener implements View.OnClickListener {

	final GameSearchActivity.SearchPacksAdapter adapter;
	final int position;

	PackItemClickListener( GameSearchActivity.SearchPacksAdapter adapter, int position ) {

		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * Opens the tapped pack of the search results, passed under "packs".
	 */
	@Override
	public void onClick( View v ) {

		Intent intent = new Intent( v.getContext(), GamePacksInfoActivity.class );
		intent.putExtra( "packs", (GamePacksInfo) adapter.getItem( position ) );
		intent.putExtra( "pos", position );
		v.getContext().startActivity( intent );
	}
}

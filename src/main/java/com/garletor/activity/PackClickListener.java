/*
 * Holds a search screen, a pack list and one index, all fixed when the listener is made; a tap
 * starts GamePacksInfoActivity from that screen. The list is read at tap time, so the pack sent is
 * whatever sits at that index then.
 */
package com.garletor.activity;

import android.content.Intent;
import android.view.View;

import com.garletor.bean.GamePacksInfo;

import java.util.List;

class PackClickListener implements View.OnClickListener {

	final GameSearchActivity activity;
	final List<GamePacksInfo> packs;
	final int position;

	PackClickListener( GameSearchActivity activity, List<GamePacksInfo> packs, int position ) {

		this.activity = activity;
		this.packs = packs;
		this.position = position;
	}

	/**
	 * Opens the tapped hot pack, passed under "packs" with its index under "pos".
	 */
	@Override
	public void onClick( View v ) {

		Intent intent = new Intent( activity, GamePacksInfoActivity.class );
		intent.putExtra( "packs", packs.get( position ) );
		intent.putExtra( "pos", position );
		activity.startActivity( intent );
	}
}

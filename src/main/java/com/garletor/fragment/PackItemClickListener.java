/*
 * Opens PacksDetailActivity for the row at position in the fragment's full packs list, passing its
 * game id and name. The fragment is reached through the adapter, and the list is read at click
 * time.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.view.View;

import com.garletor.activity.PacksDetailActivity;

class PackItemClickListener implements View.OnClickListener {

	PackItemClickListener(GamePacksFragment3.PacksAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	final GamePacksFragment3.PacksAdapter adapter;
	private final int position;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.getFragment().getActivity(), PacksDetailActivity.class);

		intent.putExtra("gameId", adapter.getFragment().packs.get(position).getGameId());
		intent.putExtra("gameName", adapter.getFragment().packs.get(position).getName());
		adapter.getFragment().startActivity(intent);

	}
}

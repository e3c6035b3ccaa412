/*
 * Opens PacksDetailActivity for one entry of the fragment's installedPacks, passing its game id
 * and name. The position is looked up when the click happens, so it follows the list's contents at
 * that moment.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.view.View;

import com.garletor.activity.PacksDetailActivity;

class PackDetailClickListener implements View.OnClickListener
{
	PackDetailClickListener(GamePacksFragment3 fragment, int position)
	{
		this.fragment = fragment;
		this.position = position;
	}

	final GamePacksFragment3 fragment;
	private final int position;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.fragment.getActivity(), PacksDetailActivity.class);
		intent.putExtra("gameId", fragment.installedPacks.get(position).getGameId());
		intent.putExtra("gameName",fragment.installedPacks.get(position).getName());

		fragment.startActivity(intent);

	}
}

/*
 * Opens PacksDetailActivity for a tapped slide ad, passing only the ad's game id. The stored pager
 * position is reduced modulo the ad count, e.g. position 1073741822 with 4 ads gives ad 2.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.view.View;

import com.garletor.activity.PacksDetailActivity;

class SlideAdClickListener implements View.OnClickListener {

	SlideAdClickListener(GamePacksFragment3.SlideAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	final GamePacksFragment3.SlideAdapter adapter;
	private final int position;

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(this.adapter.getFragment().getActivity(), PacksDetailActivity.class);
		intent.putExtra("gameId", adapter.getFragment().slideAds.get(position % adapter.getFragment().slideAds.size()).getGameId());
		adapter.getFragment().startActivity(intent);
	}
}

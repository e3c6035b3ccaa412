/*
 * Opens GameSearchActivity with the extra "flag" set to "game_search". The launch goes through the
 * home fragment's startActivity.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.garletor.activity.GameSearchActivity;

class GameSearchClickListener implements OnClickListener {
	final FragmentHome home;

	GameSearchClickListener(FragmentHome home) {
		this.home = home;
	}

	@Override
	public void onClick(View view) {
		Intent in = new Intent(home.getActivity(), GameSearchActivity.class);
		in.putExtra("flag", "game_search");
		home.startActivity(in);
	}
}

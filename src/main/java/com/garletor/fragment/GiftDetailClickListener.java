/*
 * Opens the gift-pack detail screen for the game of a PacksFragment row. If GameManager already
 * holds that game, its gift list goes straight into the intent; otherwise the game detail is
 * requested with the fragment as ResponseListener, and the reply is handled there.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.view.View;

import com.garletor.activity.GamePacksDetailActivity;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.fulibao.common.ApiClient;

import java.io.Serializable;

class GiftDetailClickListener implements View.OnClickListener{
	private final int position;
	final PacksFragment.PacksAdapter adapter;

		GiftDetailClickListener(final PacksFragment.PacksAdapter adapter, final int position) {
			this.adapter = adapter;
			this.position = position;
		}
	@Override
	public void onClick(View v) {
			
		Intent intent = new Intent(adapter.fragment.getActivity(), GamePacksDetailActivity.class);
			int gid = adapter.fragment.packs.get(position).getGameId();
			GameInfo info = GameManager.getInstance().getGameInfo(gid);
			if (info != null) {
				// The gift list is cast to Serializable so it can travel as an intent extra.
				intent.putExtra("giftbag", (Serializable)info.getGame().getGamegift());
				adapter.fragment.startActivity(intent);
			} else {
				ApiClient.getGameDetail(adapter.fragment.getActivity(), adapter.fragment, gid);
			}

		}

		
	}

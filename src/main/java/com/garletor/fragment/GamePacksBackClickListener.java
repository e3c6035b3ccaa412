/*
 * Handles the empty-view button of GamePacksFragment2: it finishes the hosting activity and then
 * broadcasts the "TAB_PACKS" action from it.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.view.View;

class GamePacksBackClickListener implements View.OnClickListener {
    final GamePacksFragment2 fragment;

    GamePacksBackClickListener(GamePacksFragment2 gamePacksFragment2) {
        this.fragment = gamePacksFragment2;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getActivity().finish();
        this.fragment.getActivity().sendBroadcast(new Intent("TAB_PACKS"));
    }
}

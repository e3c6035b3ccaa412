/*
 * Handles the empty-view button for PacksFragment: it finishes the hosting activity and broadcasts
 * the "TAB_PACKS" action from it.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.view.View;

class PacksBackClickListener implements View.OnClickListener {
    final PacksFragment fragment;

    PacksBackClickListener(PacksFragment packsFragment) {
        this.fragment = packsFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
        fragment.getActivity().sendBroadcast(new Intent("TAB_PACKS"));
    }
}

package com.garletor.fragment;

import android.view.View;

import com.garletor.dialog.ConfirmDialog;

/**
 * Asks for confirmation before deleting the pack at position. GiftPackClickListener
 * receives this position and the dialog, so it can act and then close it.
 */
class GamePacksDeleteClickListener implements View.OnClickListener {
    final GamePacksFragment2.GamePacksAdapter adapter;
    private final int position;

    GamePacksDeleteClickListener(GamePacksFragment2.GamePacksAdapter gamePacksAdapter, int position) {
        this.adapter = gamePacksAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.adapter.fragment.getActivity());
        confirmDialog.setTitle("删除礼包");
        confirmDialog.setMessage("确认删除礼包吗?");
        confirmDialog.setConfirmText("删除");
        confirmDialog.setOnConfirmListener(new GiftPackClickListener(this, this.position, confirmDialog));
        confirmDialog.show();
    }
}

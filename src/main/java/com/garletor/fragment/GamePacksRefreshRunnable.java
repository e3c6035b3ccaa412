/*
 * Posted from GamePacksFragment2.onResponse to tell the adapter that packs changed, so the
 * ListView redraws.
 */
package com.garletor.fragment;

class GamePacksRefreshRunnable implements Runnable {
    final GamePacksFragment2 fragment;

    GamePacksRefreshRunnable(GamePacksFragment2 gamePacksFragment2) {
        this.fragment = gamePacksFragment2;
    }

    @Override
    public void run() {
        this.fragment.adapter.notifyDataSetChanged();
    }
}

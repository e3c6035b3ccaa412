/*
 * Posted by PacksFragment.onResponse to tell PacksAdapter that packs changed, so the list redraws.
 */
package com.garletor.fragment;

class PacksRefreshRunnable implements Runnable {
    final PacksFragment fragment;

    PacksRefreshRunnable(PacksFragment packsFragment) {
        this.fragment = packsFragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}

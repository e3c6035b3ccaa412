/*
 * Opens GamePacksInfoActivity when an item in an UncollectedFragment list is tapped, passing the
 * gift at the tapped position as the serializable "packs" extra.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garletor.activity.GamePacksInfoActivity;

class PacksItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    /**
     * Provides both the context for the Intent and the gifts list that is read on each click.
     */
    final UncollectedFragment fragment;

	PacksItemClickListener(UncollectedFragment uncollectedfragment)
    {
        fragment = uncollectedfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long l)
    {
        Intent intent = new Intent(fragment.getActivity(), GamePacksInfoActivity.class);
        Bundle bundle = new Bundle();
        // The position indexes gifts unchanged, so it must match the gift index.
        bundle.putSerializable("packs", fragment.gifts.get(position));
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}

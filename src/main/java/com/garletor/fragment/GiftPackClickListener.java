/*
 * Sends a delete request for the pack at position, taking the type code from the pack itself, then
 * updates the list or empty view and closes the dialog. Only types ZC and TH send a request; any
 * other type just updates the views and dismisses.
 */
package com.garletor.fragment;

import android.view.View;

import com.garletor.dialog.ConfirmDialog;
import com.garletor.fulibao.common.ApiClient;

/**
 * Confirms deleting one gift pack, the one at position in the fragment's packs.
 */
class GiftPackClickListener implements View.OnClickListener
{
	final GamePacksDeleteClickListener parent;

	GiftPackClickListener(GamePacksDeleteClickListener parent, int position, ConfirmDialog dialog)
	{
		this.parent = parent;
		this.position = position;
		this.dialog = dialog;
	}

	private final int position;
	private final ConfirmDialog dialog;

	@Override
	public void onClick(View v)
	{
		String giftType = parent.adapter.fragment.packs.get(position).getType();

		if ("ZC".equals(giftType))
		{
			ApiClient.deletePacks(parent.adapter.fragment.getActivity(), parent.adapter.fragment, parent.adapter.fragment.pageIndex, parent.adapter.fragment.packs.get(position).getId(), "ZC");
		}
		else if ("TH".equals(giftType))
		{
			ApiClient.deletePacks(parent.adapter.fragment.getActivity(), parent.adapter.fragment, parent.adapter.fragment.pageIndex, parent.adapter.fragment.packs.get(position).getId(), "TH");
		}

		// This check uses packs as it stands now, before any reply to the delete has arrived.
		if (parent.adapter.fragment.packs.size() > 0)
		{
			parent.adapter.fragment.listView.setVisibility(View.VISIBLE);
			parent.adapter.fragment.noDataView.setVisibility(View.GONE);
		}
		else
		{
			parent.adapter.fragment.showEmptyView();
		}
		dialog.dismiss();
	}

}

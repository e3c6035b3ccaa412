/*
 * Carries out a confirmed delete for PacksFragment: it records the pack id, sends the delete
 * request with the type code that the fragment's flag picks, sets list visibility and closes the
 * dialog. The fragment's onResponse receives the reply.
 */
package com.garletor.fragment;

import android.view.View;

import com.garletor.dialog.ConfirmDialog;
import com.garletor.fulibao.common.ApiClient;

class DeleteConfirmClickListener implements View.OnClickListener {

	final DeleteClickListener parent;
	private final int position;
	private final ConfirmDialog dialog;
	
		DeleteConfirmClickListener(final DeleteClickListener parent, final int position, final ConfirmDialog confirmDialog)
		{
			this.parent= parent;
			this.position = position;
			this.dialog=confirmDialog;
		}
		
		@Override
		public void onClick(View v) {
			// The position was captured when the row was bound, so it must still index packs when
			// the dialog is confirmed.
			parent.adapter.fragment.selectedPacksId = parent.adapter.fragment.packs.get(position).getId();
			if (parent.adapter.fragment.flag==1) {
				ApiClient.deletePacks(parent.adapter.fragment.getActivity(), parent.adapter.fragment,
						parent.adapter.fragment.pageIndex, parent.adapter.fragment.selectedPacksId,
						"ZC");
			} else if (parent.adapter.fragment.flag==2) {
				ApiClient.deletePacks(parent.adapter.fragment.getActivity(), parent.adapter.fragment,
						parent.adapter.fragment.pageIndex, parent.adapter.fragment.selectedPacksId, "TH");
			}
			
			// Runs straight after the request is sent, so it checks the list as it stands before
			// any reply reloads it.
			if (parent.adapter.fragment.packs.size() > 0) {
				parent.adapter.fragment.listView.setVisibility(View.VISIBLE);
				parent.adapter.fragment.noDataView.setVisibility(View.GONE);
			} else {
				parent.adapter.fragment.showEmptyView();
			}

			dialog.dismiss();
		}

	}

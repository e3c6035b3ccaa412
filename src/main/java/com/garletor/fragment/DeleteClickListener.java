/*
 * Opens a confirm dialog for deleting the pack at a list position; the confirm button gets a
 * DeleteConfirmClickListener holding this listener, the position and the dialog, so it can reach
 * the fragment, act and then close the dialog.
 */
package com.garletor.fragment;

import android.view.View;

import com.garletor.dialog.ConfirmDialog;

class DeleteClickListener implements View.OnClickListener{

	final PacksFragment.PacksAdapter adapter;
		private final int position;
	DeleteClickListener(PacksFragment.PacksAdapter adapter,int position)
	{
		this.adapter= adapter;
		this.position = position;
	}
		@Override
		public void onClick(View v) {
			ConfirmDialog confirmDialog = new ConfirmDialog(adapter.fragment.getActivity());
			confirmDialog.setTitle("删除礼包");
			confirmDialog.setMessage("确认删除礼包吗?");
			confirmDialog.setConfirmText("删除");
			confirmDialog.setOnConfirmListener(new DeleteConfirmClickListener(this,position,confirmDialog));
			confirmDialog.show();
		}
	}

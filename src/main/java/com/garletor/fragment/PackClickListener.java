/*
 * Opens GamePacksInfoActivity for one pack row, passing its GamePacksInfo as a Serializable under
 * "packs" and its list index under "pos". The adapter gives access to the owning fragment, which
 * supplies the context and starts the activity.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.garletor.activity.GamePacksInfoActivity;
import com.garletor.bean.GamePacksInfo;

/**
 * 礼包列表点击事件
 */
class PackClickListener implements OnClickListener {

	final GamePacksFragment.PacksAdapter adapter;
	private final GamePacksInfo info;
	private final int position;

	PackClickListener(GamePacksFragment.PacksAdapter adapter, GamePacksInfo info,
			int position) {
		this.adapter = adapter;
		this.info = info;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.fragment.getActivity(),
				GamePacksInfoActivity.class);
		// putSerializable accepts info only because GamePacksInfo is Serializable.
		Bundle b = new Bundle();
		//礼包对象
		b.putSerializable("packs", info);
		//礼包在list中的位置
		b.putInt("pos", position);
		intent.putExtras(b);
		adapter.fragment.startActivity(intent);
	}
}

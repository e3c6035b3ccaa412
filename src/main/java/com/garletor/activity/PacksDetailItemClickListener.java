/*
 * Opens the pack info screen for a tapped list row. The pack at that position is passed as a
 * serializable extra under the key "packs".
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class PacksDetailItemClickListener implements AdapterView.OnItemClickListener {

	final PacksDetailActivity activity;

	PacksDetailItemClickListener( PacksDetailActivity activity ) {

		this.activity = activity;
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

		Intent intent = new Intent( activity, GamePacksInfoActivity.class );
		Bundle bundle = new Bundle();
		// The cast requires every entry in packsList to be Serializable. Otherwise it throws when
		// that row is tapped.
		bundle.putSerializable( "packs", (Serializable) activity.packsList.get( position ) );
		intent.putExtras( bundle );
		activity.startActivity( intent );
	}
}

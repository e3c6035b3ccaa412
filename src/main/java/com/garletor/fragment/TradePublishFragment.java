/*
 * Reuses the trade list but always asks for the publish type, whatever the arguments say. A tapped
 * listing opens in SaleXiaobenActivity in edit mode, carrying the row from trades.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garletor.activity.SaleXiaobenActivity;

/** The trade records' 已发布 tab: the user's own listings; a row opens the listing for editing. */
public class TradePublishFragment extends TradeListFragment {

	@Override
	String type() {
		return "publish";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), SaleXiaobenActivity.class);
		intent.putExtra("type", "edit");
		intent.putExtra("trade", trades.get(position));
		startActivity(intent);
	}
}

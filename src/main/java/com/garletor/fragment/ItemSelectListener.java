/*
 * Handles clicks in CategoryFragment's category list: a click on a new position stores it in
 * selectedPosition, and if goodsPager exists it resets goodsHelper, shows that category's goods
 * and refreshes categoryAdapter.
 */
package com.garletor.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 选择item的监听器
 * 选择item时，显示对应的列表
 */
class ItemSelectListener implements OnItemClickListener {

	final CategoryFragment fragment;

	ItemSelectListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    //选择的位置与当前展示的位置相同时不处理
		if (fragment.selectedPosition != position) {
			//设置选择位置
			fragment.selectedPosition = position;
			// selectedPosition is stored even when goodsPager is null, so a later click on the
			// same position is ignored.
			if (fragment.goodsPager == null) {
				return;
			}
			fragment.goodsHelper.reset();
			fragment.goodsPager.showCategory(position);
			fragment.categoryAdapter.notifyDataSetChanged();
		}
	}
}

/*
 * A plain list of TabItem whose only addition is the context in which every page's fragment is
 * created.
 */
package com.garletor.pagerUtils;

import android.content.Context;

import java.util.ArrayList;

/** The pages of a TabPagerAdapter in order, with the context their fragments are made in. */
public class TabItems extends ArrayList<TabItem> {
	final Context context;

	public TabItems(Context context) {
		this.context = context;
	}
}

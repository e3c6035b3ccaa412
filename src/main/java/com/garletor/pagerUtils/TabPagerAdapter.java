/*
 * Adapts TabItems to a FragmentPagerAdapter, one page per item in list order.
 */
package com.garletor.pagerUtils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** Pages made from TabItems: each page is its item's fragment, titled with the item's title. */
public class TabPagerAdapter extends FragmentPagerAdapter {
	private final TabItems items;

	public TabPagerAdapter(FragmentManager fm, TabItems items) {
		super(fm);
		this.items = items;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when its manager has no fragment for the position
		// yet, and each call creates a new one.
		return items.get(position).instantiate(items.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// This is the title PagerSlidingTabStrip reads when it builds its tabs.
		return items.get(position).title;
	}
}

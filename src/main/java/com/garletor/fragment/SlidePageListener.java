package com.garletor.fragment;

import android.support.v4.view.ViewPager;

/**
 * Refreshes the fragment's dots from onPageSelected. The other callbacks are left empty.
 */
class SlidePageListener implements ViewPager.OnPageChangeListener
{
	SlidePageListener(GamePacksFragment3 fragment)
	{
		this.fragment = fragment;
	}

	final GamePacksFragment3 fragment;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{

		fragment.updateDots();

	}

	@Override
	public void onPageScrollStateChanged(int value)
	{
	}

}

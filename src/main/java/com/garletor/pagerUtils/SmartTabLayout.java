/*
 * Adds nothing to PagerSlidingTabStrip; it declares only the constructor used when inflating from
 * layout XML.
 */
package com.garletor.pagerUtils;

import android.content.Context;
import android.util.AttributeSet;

import com.garletor.layout.PagerSlidingTabStrip;

/** The tab row of the trade records: the pager's tabs, drawn as PagerSlidingTabStrip draws them. */
public class SmartTabLayout extends PagerSlidingTabStrip {
	public SmartTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

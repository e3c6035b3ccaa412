/*
 * Builds one inflated tab per adapter page in a LinearLayout inside this scroll view, and draws a
 * full-width underline plus an indicator bar along the bottom. currentPosition and currentOffset
 * are shared state: the PageListener updates them as the pager scrolls, and onDraw() uses them to
 * slide the indicator from the current tab toward the next. setViewPager() must be called after
 * the pager has its adapter, and the tab row is not rebuilt when the adapter's pages change later.
 */
package com.garletor.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.fulibao.R;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. A tap on a
 * tab turns to its page; the current page's tab is marked by a bar under it that follows the
 * pager's scrolling. The pager's page changes are passed on to the listener set here.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private int currentPosition;
	private float currentOffset;
	private int indicatorColor = 0xFFE8453C;
	private int indicatorHeight;
	private int underlineColor = 0x1A000000;
	private int underlineHeight;
	private int textColor = 0xFF333333;
	private int selectedTextColor = 0xFFE8453C;
	private float textSize;
	private int tabPadding;
	private boolean shouldExpand = true;
	private int tabBackground;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to the strip's width when the tabs are narrower,
		// which the weighted tabs need in order to share that width.
		setFillViewport(true);
		// A scroll view skips onDraw() by default, and the underline and indicator are drawn
		// there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		// The defaults are pixels from dp: with density 2 the indicator is 6 px, the underline 2
		// px and each side padding 24 px. The styled attributes below override them.
		float dp = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * dp);
		underlineHeight = (int) (1 * dp);
		tabPadding = (int) (12 * dp);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStripAttrs);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		// The selected tab's text takes the indicator colour. It is read after that attribute, so
		// a styled colour applies to both.
		selectedTextColor = indicatorColor;
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		textColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsTabTextColor, textColor);
		textSize = a.getDimension(R.styleable.PagerSlidingTabStrip_pstsTabTextSize, textSize);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		tabBackground = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
		a.recycle();
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener already on the pager, so other code must register through
		// setOnPageChangeListener() here to still get page events.
		pager.setOnPageChangeListener(new PageListener());
		// Calling setViewPager again rebuilds all tabs from scratch.
		tabsContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The pager must already have an adapter, or getAdapter() here returns null and the loop
		// throws.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			View tab = inflater.inflate(R.layout.psts_tab, tabsContainer, false);
			TextView title = (TextView) tab.findViewById(R.id.psts_tab_title);
			title.setText(pager.getAdapter().getPageTitle(i));
			// textSize is already in pixels, from applyDimension or getDimension, so it is set as
			// PX to avoid scaling it twice.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			if (tabBackground != 0) {
				tab.setBackgroundResource(tabBackground);
			}
			// Captured as final so that each tab's click turns to its own page.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Expanded tabs take width 0 and weight 1 and split the row evenly: 3 tabs in 360 px
			// get 120 px each. Otherwise each tab is as wide as its title plus padding.
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Colours the tab of the page already showing, since no page-selected event arrives for
		// it.
		currentPosition = pager.getCurrentItem();
		markSelected(currentPosition);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	private void markSelected(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView title = (TextView) tabsContainer.getChildAt(i).findViewById(R.id.psts_tab_title);
			title.setTextColor(i == position ? selectedTextColor : textColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(underlineColor);
		// The underline spans the whole container, which may be wider than the visible strip.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		// This is null when there are no tabs or currentPosition is past the last one; then only
		// the underline is drawn.
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// During a swipe the indicator moves toward the next tab. With the current tab at 0 to
		// 100, the next at 100 to 220 and offset 0.5, the indicator runs from 50 to 160.
		if (currentOffset > 0 && next != null) {
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Stored for onDraw(): position is the page on the left of the swipe, and
			// positionOffset is its fraction toward the next page.
			currentPosition = position;
			currentOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// Scrolls so the tab is centred: a tab at left 300 with width 100, in a strip 400
				// wide, gives x 150. HorizontalScrollView clamps the value at the ends.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
			invalidate();
			if (delegate != null) {
				delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			// The offset is cleared so the indicator sits fully under the selected tab until the
			// next scroll event.
			currentOffset = 0;
			// Text colours change only here and in setViewPager, not while swiping.
			markSelected(position);
			invalidate();
			if (delegate != null) {
				delegate.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegate != null) {
				delegate.onPageScrollStateChanged(state);
			}
		}
	}
}

/*
 * Drives the launch from SplashActivity through Whatsnew into HomeTabActivity. Robolectric records
 * started activities rather than launching them, so each hop takes the Intent from the starting
 * activity's shadow and builds the next activity from that Intent. The first test checks the prefs
 * a first run writes and walks the four Home tabs by TabHost and by ViewPager. The second test
 * seeds isFirst as false so the guide is skipped. texts and collect feed both the await conditions
 * and report.
 */
package com.garletor.activity;

import static com.garletor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garletor.ServerTest;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start as a user meets it: splash, first-run guide, Home with its four tabs, and a later run.
 * It prints the visible texts of each Home tab it reaches (the README's start command runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

	@Test
	public void firstRunShowsTheGuideThenHomeWithItsFourTabs() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		final SplashActivity activity = splash.get();
		// Back is consumed on the splash (onKeyDown returns true), and the isFinishing check after
		// the await shows that it did not close the screen.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The await condition is that ApiConfig holds slide ad data, which is checked before the
		// clock is moved on.
		await(() -> ApiConfig.getInstance(activity).getSlideAdData() != null);
		assertFalse(activity.isFinishing());
		// The splash has finished and started its next screen only after the main looper's clock
		// advances three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(activity.isFinishing());
		Intent guide = shadowOf(activity).getNextStartedActivity();
		assertEquals(Whatsnew.class.getName(), guide.getComponent().getClassName());
		// A first run turns isFirst off, so a later run goes straight Home, as
		// laterRunGoesStraightHome shows, and turns isWlan on.
		assertFalse(InfoPrefs.getBoolean(activity, "isFirst", true));
		assertTrue(InfoPrefs.getBoolean(activity, "isWlan", false));

		Whatsnew whatsnew = Robolectric.buildActivity(Whatsnew.class, guide).setup().get();
		ViewPager pages = (ViewPager) whatsnew.findViewById(R.id.whatsnew_viewpager);
		assertEquals(4, pages.getAdapter().getCount());
		whatsnew.startbutton(null);
		Intent home = shadowOf(whatsnew).getNextStartedActivity();
		assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());

		HomeTabActivity tabs = Robolectric.buildActivity(HomeTabActivity.class, home).setup().get();
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		// The host keeps the tabs' specs in its TabHost shadow: each shows its name.
		for (String tag : new String[] { "推荐", "礼包", "赚钱", "个人中心" }) {
			View indicator = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorAsView();
			assertEquals(tag, ((TextView) indicator.findViewById(R.id.tab_widget_content)).getText().toString());
		}
		// 推荐: the recommended games and the game list come from the server.
		await(() -> texts(tabs).contains("王者传奇"));
		report("推荐", tabs);
		// 礼包 by tab, then 赚钱 by swipe, then 个人中心 by tab.
		tabHost.setCurrentTab(1);
		// Tab and pager stay in step at once, with no looper idle; the swipe below checks the
		// other direction.
		assertEquals(1, pager.getCurrentItem());
		await(() -> texts(tabs).contains("游戏礼包"));
		report("礼包", tabs);
		pager.setCurrentItem(2);
		assertEquals(2, tabHost.getCurrentTab());
		await(() -> texts(tabs).contains("登录后查看"));
		report("赚钱", tabs);
		tabHost.setCurrentTab(3);
		// No condition is awaited for this tab; the idle runs what the switch posted, and its
		// texts are printed, not asserted.
		shadowOf(Looper.getMainLooper()).idle();
		report("个人中心", tabs);
	}

	@Test
	public void laterRunGoesStraightHome() {
		InfoPrefs.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "isFirst", false);
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(InfoPrefs.getBoolean(activity, "xuanYao", false));
	}

	/** The texts shown on the pager's current page. */
	static List<String> texts(Activity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A ViewPager keeps neighbouring pages as children, so the current one is found by
			// position: item 2 in a pager 720 wide is the child at left 1440. Before a layout pass
			// the width and every left are 0, so every page matches.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				collect(page, out);
			}
		}
		return out;
	}

	/**
	 * Walks depth-first in child order and keeps each non-empty TextView text, buttons and edit
	 * fields included; an invisible or gone view drops its whole subtree.
	 */
	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (view instanceof ListView) {
				ListView list = (ListView) view;
				// A ListView makes its rows only in a layout pass, so it is laid out at 480 by
				// 2000 before its children are read; rows that do not fit are missed.
				list.layout(0, 0, 480, 2000);
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	private static void report(String tab, Activity activity) {
		System.out.println("[start] Home, tab " + tab + ": " + texts(activity));
	}
}

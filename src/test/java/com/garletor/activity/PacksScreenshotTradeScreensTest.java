/*
 * Covers three standalone screens: a pack claim with a stale session, the screenshot viewer driven
 * through its gesture listener, and the listing result page, checked through the EventBus event it
 * posts and the screen it opens. Each test gets a fresh server and a session for user 1.
 */
package com.garletor.activity;

import static com.garletor.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.bean.EventBusBean;
import com.garletor.bean.GamePacksInfo;
import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The pack detail's expired session, the screenshot viewer and the listing's result page. */
@RunWith(RobolectricTestRunner.class)
public class PacksScreenshotTradeScreensTest extends ServerTest {

	final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// A fresh server comes before the session, so every test starts from the seed state.
		server = TestSupport.freshServer();
		TestSupport.session(ctx, 1);
	}

	private GamePacksInfoActivity packsInfo() {
		GamePacksInfo pack = new Gson().fromJson("{\"id\":1,\"gameId\":1,\"name\":\"新手礼包\",\"yuNumber\":3}",
				GamePacksInfo.class);
		Intent start = new Intent(ctx, GamePacksInfoActivity.class).putExtra("packs", pack);
		return Robolectric.buildActivity(GamePacksInfoActivity.class, start).setup().get();
	}

	@Test
	public void packsInfo_anExpiredSessionLeadsToLogin() throws Exception {
		// A token the server does not accept makes the claim answer with an expired session.
		InfoPrefs.putString(ctx, "t", "stale");
		GamePacksInfoActivity a = packsInfo();
		a.findViewById(R.id.right).performClick();
		next(a, BenLoginActivity.class);
		// After the expired session the stored user id is reset to 0.
		assertEquals(0, InfoPrefs.getInt(ctx, "u", -1));
	}

	@Test
	public void screenshots_flingsMoveBetweenThem_andATapTogglesTheBar() {
		Intent start = new Intent(ctx, ScreenshotActivity.class).putExtra("position", 1)
				.putExtra("images", new ArrayList<String>(Arrays.asList("a.png", "b.png", "c.png")));
		ScreenshotActivity a = Robolectric.buildActivity(ScreenshotActivity.class, start).setup().get();
		TextView index = (TextView) a.findViewById(R.id.title_name);
		// position is zero-based and the title is one-based, so 1 shows as "2/3".
		assertEquals("2/3", index.getText().toString());
		ScreenshotGestureListener gestures = new ScreenshotGestureListener(a);
		// A fast leftward fling moves to the next image and hides the toolbar.
		assertTrue(gestures.onFling(null, null, -900, 100));
		assertEquals("3/3", index.getText().toString());
		assertEquals(View.GONE, a.toolbarView.getVisibility());
		// At the last image a further forward fling stays on "3/3".
		gestures.onFling(null, null, -900, 0);
		assertEquals("3/3", index.getText().toString());
		gestures.onFling(null, null, 900, 0);
		assertEquals("2/3", index.getText().toString());
		// At 300 the fling is too slow: it returns false and the image does not change.
		assertTrue(!gestures.onFling(null, null, 300, 0));
		gestures.onSingleTapUp(null);
		assertEquals(View.VISIBLE, a.toolbarView.getVisibility());
		a.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Stands in for the sale form and records the message of the event it receives.
	 */
	public static class SaleForm {
		String msg;

		/**
		 * The default EventBus finds this method by its name and delivers events to it on the main
		 * thread.
		 */
		public void onEventMainThread(EventBusBean bean) {
			msg = bean.getMsg();
		}
	}

	@Test
	public void checkJY_closesTheSaleForm_andLeadsToTheRecords() {
		SaleForm form = new SaleForm();
		EventBus.getDefault().register(form);
		try {
			CheckJYActivity a = Robolectric.buildActivity(CheckJYActivity.class).setup().get();
			// Just opening the result page posts submit_success.
			assertEquals("submit_success", form.msg);
			a.findViewById(R.id.next).performClick();
			assertEquals(TradeRecodeActivity.class.getName(),
					Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		} finally {
			// Unregistered in finally so the default bus holds no subscriber over into other
			// tests.
			EventBus.getDefault().unregister(form);
		}
	}
}

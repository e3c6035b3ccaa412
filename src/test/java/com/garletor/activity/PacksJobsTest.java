/*
 * Drives the gift-pack screens and fragments under Robolectric against the stub server: the packs
 * tab, one game's packs, claiming a code, the user's pack box and the game-detail packs tabs.
 * Fragments are shown through host, which sets their arguments and hands them to TestSupport.host.
 * Claims go through claim, which waits for a new alert dialog and returns its message. Tests that
 * replace server handlers, stop the server or edit its state restore a fresh server in finally,
 * and static app state such as the installed-app list is undone the same way.
 */
package com.garletor.activity;

import static com.garletor.TestSupport.await;
import static com.garletor.TestSupport.next;
import static com.garletor.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.app.MyApp;
import com.garletor.bean.AppInfo;
import com.garletor.bean.Game;
import com.garletor.bean.GamePacksInfo;
import com.garletor.bean.SlideAdData;
import com.garletor.fragment.GamePackFragment;
import com.garletor.fragment.GamePacksFragment;
import com.garletor.fragment.GamePacksFragment2;
import com.garletor.fragment.GamePacksFragment3;
import com.garletor.fragment.PacksFragment;
import com.garletor.fragment.UncollectedFragment;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.game.GameManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The gift packs: the packs tab, one game's packs and claiming a code, the user's pack box. */
@RunWith(RobolectricTestRunner.class)
public class PacksJobsTest extends ServerTest {

	final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		TestSupport.session(ctx, 1);
	}

	/** Shows a fragment with its arguments, as the home tabs and the game detail pager do. */
	static FragmentActivity host(Fragment f, Bundle args) {
		// Set before hosting, since the fragment reads its arguments once it is attached; a null
		// Bundle leaves it with none.
		f.setArguments(args);
		return TestSupport.host(f);
	}

	static Bundle game(int gameId) {
		Bundle b = new Bundle();
		b.putInt("gameId", gameId);
		return b;
	}

	static View row(ListView list, int position) {
		// A null convertView makes the adapter build and bind a fresh row for that position.
		return list.getAdapter().getView(position, null, list);
	}

	/** Claims a code of a pack on its detail screen and returns the dialog's text. */
	static String claim(Intent start, int button) throws Exception {
		GamePacksInfoActivity info = Robolectric.buildActivity(GamePacksInfoActivity.class, start).setup().get();
		// Keeps the dialog already showing, if any, so the wait below only ends on a dialog this
		// click raised.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		info.findViewById(button).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void packsTab_theAdTheInstalledGameAndTheListOpenTheGamesPacks() throws Exception {
		// Three slide ads that point at games 1, 2 and 4; the third one is opened through the
		// pager further down.
		ApiConfig.getInstance(ctx).saveSlideAds(new Gson().fromJson(
				"{\"list\":[{\"id\":1,\"gameId\":1},{\"id\":2,\"gameId\":2},{\"id\":3,\"gameId\":4}]}", SlideAdData.class));
		AppInfo app = new AppInfo();
		app.appName = "三国群英志";
		// installedApps is a static list, so the app added here is removed in finally to keep it
		// out of other tests.
		MyApp.installedApps.add(app);
		try {
			FragmentActivity a = host(new GamePacksFragment3(), null);
			final ListView list = (ListView) a.findViewById(R.id.list);
			// Polls until the adapter holds all six positions the packs tab builds for the seed
			// data.
			await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
			// The first game is read at position 1.
			View first = row(list, 1);
			assertEquals("王者传奇", text(first, R.id.name));
			assertEquals("礼包总类：2种", text(first, R.id.packs_count));
			first.findViewById(R.id.main_view).performClick();
			Intent i = next(a, PacksDetailActivity.class);
			assertEquals(1, i.getIntExtra("gameId", 0));
			assertEquals("王者传奇", i.getStringExtra("gameName"));

			ViewGroup installed = (ViewGroup) a.findViewById(R.id.packs_item);
			assertEquals(1, installed.getChildCount());
			// The installed app's name matches game 2, which has one pack, so one entry shows
			// "1种礼包".
			assertEquals("1种礼包", text(installed.getChildAt(0), R.id.count));
			installed.getChildAt(0).performClick();
			i = next(a, PacksDetailActivity.class);
			assertEquals(2, i.getIntExtra("gameId", 0));
			assertEquals("三国群英志", i.getStringExtra("gameName"));

			ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
			// currentItem + 2 builds the third ad page, whose gameId is 4.
			View ad = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem() + 2);
			ad.findViewById(R.id.picture).performClick();
			i = next(a, PacksDetailActivity.class);
			assertEquals(4, i.getIntExtra("gameId", 0));
			// An ad carries only the game's id, so the started screen gets no gameName.
			assertNull(i.getStringExtra("gameName"));
		} finally {
			MyApp.installedApps.remove(app);
		}
	}

	@Test
	public void oneGame_listsItsPacks_claimsACode_andShowsItUnderReceived() throws Exception {
		// the connection fails while the packs are asked for: the loading view offers the retry
		server.on("packs/game", req -> {
			// Every request for this game's packs now fails with an I/O error.
			throw new IOException("connection lost");
		});
		Intent start = new Intent(ctx, PacksDetailActivity.class).putExtra("gameId", 1).putExtra("gameName", "王者传奇");
		PacksDetailActivity a = Robolectric.buildActivity(PacksDetailActivity.class, start).setup().get();
		assertEquals("王者传奇礼包", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
		final View retry = a.findViewById(R.id.retry);
		await(() -> retry.getVisibility() == View.VISIBLE);
		// the retry lists the packs
		server = TestSupport.freshServer();
		retry.performClick();
		final ListView list = (ListView) a.findViewById(R.id.list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("剩余：3", text(row(list, 0), R.id.packs_count));
		assertEquals("20积分", text(row(list, 1), R.id.replace_price));
		list.performItemClick(row(list, 0), 0, 0);
		// Claiming from the first row gives that pack's first code.
		assertEquals("礼包码：WZCQ-NEW-0001", claim(next(a, GamePacksInfoActivity.class), R.id.left));

		// the game's packs tab: received codes first, then the packs still to claim
		GameManager.getInstance().addGame(new Gson().fromJson("{\"id\":1,\"name\":\"王者传奇\"}", Game.class));
		FragmentActivity host = host(new GamePackFragment(), game(1));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		final ListView mine = (ListView) host.findViewById(R.id.listView);
		// Only the code just claimed is listed, and its row hides the more-packs link.
		await(() -> mine.getAdapter().getCount() == 1);
		assertEquals("WZCQ-NEW-0001", text(row(mine, 0), R.id.card_id));
		assertEquals(View.GONE, row(mine, 0).findViewById(R.id.more_packs).getVisibility());

		host.findViewById(R.id.already_tao).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// The switched-to tab disables its own button to show it is selected.
		assertFalse(host.findViewById(R.id.already_tao).isEnabled());
		final ListView left = (ListView) host.findViewById(R.id.list);
		await(() -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
		assertEquals("王者传奇VIP礼包", text(row(left, 0), R.id.name));
		row(left, 0).performClick();
		// The one pack still to claim is handed on whole as a Serializable extra.
		GamePacksInfo pack = (GamePacksInfo) next(host, GamePacksInfoActivity.class).getSerializableExtra("packs");
		assertEquals(2, pack.getId());
	}

	@Test
	public void packBox_showsReceivedAndTaoCodes_copiesOne_andDeletesIt() throws Exception {
		GamePacksInfo pack = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(
				"{\"id\":4,\"gameId\":3,\"name\":\"仙剑奇缘新手礼包\"}", GamePacksInfo.class);
		Intent info = new Intent(ctx, GamePacksInfoActivity.class).putExtra("packs", pack);
		assertEquals("礼包码：XJQY-NEW-0001", claim(info, R.id.left));
		// Claiming the same pack a second time, with the other button, returns the code already
		// held rather than a new one.
		assertEquals("礼包码：XJQY-NEW-0001", claim(info, R.id.right));

		CardPacksActivity a = Robolectric.buildActivity(CardPacksActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listView);
		await(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("仙剑奇缘新手礼包", text(row, R.id.name));
		// The validity range comes from the pack's dates in the server state.
		assertEquals("有效期：2016-05-10至2016-12-31", text(row, R.id.use_time));
		row.findViewById(R.id.btn_copy).performClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the row's code on the system clipboard as the first clip item.
		assertEquals("XJQY-NEW-0001", clip.getPrimaryClip().getItemAt(0).getText().toString());

		row.findViewById(R.id.more_packs).performClick();
		GamePacksDetailActivity more = Robolectric.buildActivity(GamePacksDetailActivity.class,
				next(a, GamePacksDetailActivity.class)).setup().get();
		ListView bag = (ListView) more.findViewById(R.id.list);
		assertEquals("仙剑奇缘新手礼包", text(row(bag, 0), R.id.name));
		bag.performItemClick(row(bag, 0), 0, 0);
		// Picking the pack in the more-packs list opens its detail with the same pack id, 4.
		assertEquals(4, ((GamePacksInfo) next(more, GamePacksInfoActivity.class).getSerializableExtra("packs")).getId());

		a.findViewById(R.id.already_tao).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		final ListView tao = (ListView) a.findViewById(R.id.listView);
		await(() -> tao.getAdapter().getCount() == 1);
		assertEquals("XJQY-NEW-0001", text(row(tao, 0), R.id.card_id));
		row(tao, 0).findViewById(R.id.delete_packs).performClick();
		// The delete goes through only after its dialog is confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		final View empty = a.findViewById(R.id.no_data);
		// With its only code deleted the box is empty and shows the empty view.
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("礼包删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("您还没有任何礼包哦，赶紧去领礼包", ((TextView) a.findViewById(R.id.show_text)).getText().toString());

		// the empty box leads to the packs tab
		TabHost tabs = (TabHost) Robolectric.buildActivity(HomeTabActivity.class).setup().get()
				.findViewById(android.R.id.tabhost);
		// The home tabs activity is built just before, so this link can switch its tab host to the
		// packs tab while the box finishes.
		a.findViewById(R.id.tv_get_packs).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals("礼包", tabs.getCurrentTabTag());
	}

	@Test
	public void failedLoads_takeTheSpinnerDown() throws Exception {
		Bundle received = new Bundle();
		received.putInt("flag", 1);
		Fragment[] pages = { new GamePacksFragment3(), new PacksFragment(), new GamePacksFragment2(), new GamePacksFragment() };
		// Kept parallel to pages: the received-packs fragment gets flag 1, and the last two get
		// game 1.
		Bundle[] args = { null, received, game(1), game(1) };
		StubServer.stop();
		try {
			for (int i = 0; i < pages.length; i++) {
				// The toast count only ever grows, so it is read before each fragment and the wait
				// needs a new toast.
				final int toasts = ShadowToast.shownToastCount();
				FragmentActivity a = host(pages[i], args[i]);
				await(() -> ShadowToast.shownToastCount() > toasts);
				// After a failed load the spinner's parent is no longer shown.
				assertFalse(a.findViewById(R.id.progress_bar_parent).isShown());
			}
		} finally {
			// Restarts the stopped server for the tests that follow.
			server = TestSupport.freshServer();
		}
	}

	@Test
	public void receivedPacks_rowsShowTheirOwnPack_andADeleteListsThemFromPageOne() throws Exception {
		// user 1 holds six codes of pack 1 and, newest, pack 50: no dates, its code still to come
		server.state.getAsJsonArray("packs").add(JsonParser.parseString(
				"{\"id\":50,\"gameId\":1,\"name\":\"王者传奇预约礼包\",\"price\":0,\"codes\":[],\"handed\":[]}"));
		// Seven codes in all: six of pack 1, then one of pack 50 with an empty code, appended
		// last.
		JsonArray mine = new JsonArray();
		for (int i = 1; i <= 6; i++) {
			mine.add(JsonParser.parseString("{\"packsId\":1,\"type\":\"ZC\",\"sn\":\"WZCQ-" + i + "\"}"));
		}
		mine.add(JsonParser.parseString("{\"packsId\":50,\"type\":\"ZC\",\"sn\":\"\"}"));
		server.state.getAsJsonObject("users").getAsJsonObject("1").add("packs", mine);
		try {
			// the game's received packs: a row bound again to pack 50 shows it, without a code
			FragmentActivity a = host(new GamePacksFragment2(), game(1));
			final ListView game = (ListView) a.findViewById(R.id.listView);
			// The first page shows 5 of the 7 codes.
			await(() -> game.getAdapter().getCount() == 5);
			// Binds row 1's view again for position 0, which holds pack 50: the old row's name
			// must be replaced and its code cleared.
			View again = game.getAdapter().getView(0, row(game, 1), game);
			assertEquals("王者传奇预约礼包", text(again, R.id.name));
			assertEquals("", text(again, R.id.card_id));
			// a second page adds to the list, and a delete there takes its own row's type
			BrowseJobsTest.scrollToEnd(game);
			// The second page adds the remaining 2 codes: 5 + 2 = 7.
			await(() -> game.getAdapter().getCount() == 7);
			row(game, 6).findViewById(R.id.delete_packs).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
			// After the delete the list is loaded again from page one, so 5 rows, not 6.
			await(() -> game.getAdapter().getCount() == 5);

			// the box: the same row, then a second page, and a delete there
			CardPacksActivity box = Robolectric.buildActivity(CardPacksActivity.class).setup().get();
			final ListView list = (ListView) box.findViewById(R.id.listView);
			// Six codes are left and the first page shows 5 of them.
			await(() -> list.getAdapter().getCount() == 5);
			again = list.getAdapter().getView(0, row(list, 1), list);
			assertEquals("王者传奇预约礼包", text(again, R.id.name));
			// Pack 50 has no dates, so both sides of the validity range are empty.
			assertEquals("有效期：至", text(again, R.id.use_time));
			assertEquals("", text(again, R.id.card_id));
			BrowseJobsTest.scrollToEnd(list);
			// The second page adds the one remaining code: 5 + 1 = 6.
			await(() -> list.getAdapter().getCount() == 6);
			row(list, 5).findViewById(R.id.delete_packs).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
			// Deleting the sixth row leaves five, loaded again from page one.
			await(() -> "礼包删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 5);
			// With codes still left the list stays visible, not the empty view.
			assertEquals(View.VISIBLE, list.getVisibility());
		} finally {
			server = TestSupport.freshServer();
		}
	}

	@Test
	public void signedOut_theGamesPacksComeFromTheGame_andOpenTheClaimScreen() throws Exception {
		// The packs come from the game's gamegift array in GameManager, so the list is filled at
		// once with no await.
		GameManager.getInstance().addGame(new Gson().fromJson(
				"{\"id\":2,\"gamegift\":[{\"id\":3,\"gameId\":2,\"name\":\"三国群英志开服礼包\",\"yuNumber\":3}]}", Game.class));
		FragmentActivity a = host(new UncollectedFragment(), game(2));
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals("剩余：3", text(row(list, 0), R.id.packs_count));
		list.performItemClick(row(list, 0), 0, 0);
		// The tapped row hands on pack 3 as the claim screen's extra.
		assertEquals(3, ((GamePacksInfo) next(a, GamePacksInfoActivity.class).getSerializableExtra("packs")).getId());

		host(new UncollectedFragment(), game(99));
		// When GameManager holds no game with that id, the fragment shows a toast instead of a
		// list.
		assertEquals("没有游戏", ShadowToast.getTextOfLatestToast());
	}
}

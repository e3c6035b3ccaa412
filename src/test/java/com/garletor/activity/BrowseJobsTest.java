/*
 * Exercises the browsing screens and fragments against the local StubServer: the home tabs, the
 * recommend fragment, category grids and lists, the paged game lists, search and the
 * installed-games screen. Lists are read with names, which renders each data row through the
 * adapter and skips header and footer rows. Paging is driven by scrollToEnd, which calls the
 * list's scroll listener directly. Tests that add games, stop the server or replace its handlers
 * restore a fresh server in a finally block, because the later tests expect the seed data.
 */
package com.garletor.activity;

import static com.garletor.TestSupport.await;
import static com.garletor.TestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.app.MyApp;
import com.garletor.bean.Game;
import com.garletor.bean.MessageSqlite;
import com.garletor.fragment.CategoryFragment;
import com.garletor.fragment.FragmentHome;
import com.garletor.fragment.GameListFragment;
import com.garletor.fragment.GameRecommendFragment;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.game.GameManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Home, the recommend tab's parts, categories, the game lists, search and my games. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest extends ServerTest {

	/**
	 * The Robolectric application context, used for intents, the package manager and ApiConfig.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	/** The names a list shows, header rows left out. */
	static List<String> names(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		// Starts after the header rows and stops before the footer rows: with 2 headers, 5 games
		// and 1 footer it reads positions 2 to 6.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** The loading view a screen lays over its list. */
	static View loading(Activity a) {
		// Returns the overlay's parent, whose visibility the tests check for GONE.
		return (View) a.findViewById(R.id.progress_bar_parent).getParent();
	}

	private GamesActivity games(String flag) {
		// The flag extra chooses which list GamesActivity loads and what title it shows.
		return Robolectric.buildActivity(GamesActivity.class, new Intent(ctx, GamesActivity.class).putExtra("flag", flag)).setup().get();
	}

	private CategoryGameActivity categoryGames(int categoryId) {
		// The category name is fixed; only categoryId decides which games load.
		Intent start = new Intent(ctx, CategoryGameActivity.class).putExtra("categoryGame", "体育竞技").putExtra("categoryID", categoryId);
		return Robolectric.buildActivity(CategoryGameActivity.class, start).setup().get();
	}

	/** Six more games in category 8, which the seed does not have: two pages of the server's five. */
	static void addGames() {
		JsonArray games = server.state.getAsJsonArray("games");
		for (int id = 101; id <= 106; id++) {
			// Each copy is game 3 of the seed array, with a new id from 101 to 106, category 8 and
			// no types. With five per page, category 8 then loads a first page of five and a
			// second page of one.
			JsonObject game = games.get(3).getAsJsonObject().deepCopy();
			game.addProperty("id", id);
			game.addProperty("categoryId", 8);
			game.add("types", new JsonArray());
			games.add(game);
		}
	}

	/** Scrolls the list to its last row, as its pager sees it. */
	static void scrollToEnd(ListView list) {
		// Reports first visible 0 with every row visible, so first plus visible equals the total,
		// as if the last row were on screen.
		shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
	}

	@Test
	public void home_reportsTheChannel_showsTheUnreadBadge_andExitsOnTheSecondBack() throws Exception {
		final HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		// Creating home reports the install channel, and the test waits until the server has
		// recorded it.
		await(() -> server.state.getAsJsonArray("channels").size() > 0);
		JsonElement channel = server.state.getAsJsonArray("channels").get(0);
		assertEquals(ctx.getPackageName(), channel.getAsJsonObject().get("packageName").getAsString());
		assertEquals("0", channel.getAsJsonObject().get("inviteUserId").getAsString());

		TabHost tabHost = (TabHost) home.findViewById(android.R.id.tabhost);
		ImageView meIcon = (ImageView) shadowOf(shadowOf(tabHost).getSpecByTag("个人中心")).getIndicatorAsView()
				.findViewById(R.id.tab_widget_icon);
		assertEquals(R.drawable.main_tab_me_selector, shadowOf(meIcon.getDrawable()).getCreatedFromResId());
		// Saving an unread message and notifying ApiConfig makes the me tab show a drawable not
		// made from a resource, which reports -1. Marking it read and notifying again restores the
		// selector.
		MessageSqlite message = new MessageSqlite();
		message.setMid(900);
		message.setTitle("新消息");
		MyApp.db.save(message);
		ApiConfig.getInstance(ctx).unreadChanged();
		assertEquals(-1, shadowOf(meIcon.getDrawable()).getCreatedFromResId());
		message.setReaded(true);
		MyApp.db.update(message);
		ApiConfig.getInstance(ctx).unreadChanged();
		assertEquals(R.drawable.main_tab_me_selector, shadowOf(meIcon.getDrawable()).getCreatedFromResId());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the exit toast. After three seconds the next back again counts
		// only as a first press, and a third press right after it finishes the screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void recommendTab_opensSearchAndDownloads() throws Exception {
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		home.findViewById(R.id.btn_search).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(GameSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("game_search", search.getStringExtra("flag"));
		home.findViewById(R.id.title_download).performClick();
		assertEquals(DownloadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The force-exit broadcast closes home once the main looper delivers it.
		home.sendBroadcast(new Intent("com.garletor.fulibao.broadcast.FORCE_EXIT"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void recommendFragment_listsTheOtherGamesOfTheCategory() throws Exception {
		// Game 1 is registered with GameManager before the fragment shows it as the current game.
		// The list then holds the category's other games.
		GameManager.getInstance().addGame(new Gson().fromJson(
				"{\"id\":1,\"name\":\"王者传奇\",\"size\":85.6,\"packageName\":\"com.example.wzcq\"}", Game.class));
		GameRecommendFragment fragment = new GameRecommendFragment();
		Bundle args = new Bundle();
		args.putInt("gameId", 1);
		args.putInt("categoryId", 1);
		args.putString("category", "角色扮演");
		fragment.setArguments(args);
		host(fragment);
		View view = fragment.getView();
		assertEquals("角色扮演", ((TextView) view.findViewById(R.id.me_total_income)).getText().toString());
		assertEquals("下载", ((TextView) view.findViewById(R.id.detail_game_download)).getText().toString());
		final ListView list = (ListView) view.findViewById(R.id.category_recommand_listview);
		await(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("仙剑奇缘", "奇迹觉醒"), names(list, R.id.game_name));
		// a second page adds to the first; the fragment lets the app go when its view goes
		addGames();
		try {
			// The same args bundle now asks for category 8, filled by addGames: the first page has
			// five games and the scroll adds the sixth.
			args.putInt("categoryId", 8);
			final GameRecommendFragment paged = new GameRecommendFragment();
			paged.setArguments(args);
			host(paged);
			final ListView pagedList = (ListView) paged.getView().findViewById(R.id.category_recommand_listview);
			await(() -> pagedList.getAdapter() != null);
			scrollToEnd(pagedList);
			await(() -> names(pagedList, R.id.game_name).size() == 6);
			// Removing the fragment must drop exactly one observer from ApiConfig.
			int observers = ApiConfig.getInstance(ctx).countObservers();
			paged.getFragmentManager().beginTransaction().remove(paged).commit();
			paged.getFragmentManager().executePendingTransactions();
			assertEquals(observers - 1, ApiConfig.getInstance(ctx).countObservers());
			// a failed load takes the spinner down
			StubServer.stop();
			// With the server stopped, this fragment's load fails: the network toast shows and the
			// spinner is hidden.
			GameRecommendFragment failed = new GameRecommendFragment();
			failed.setArguments(args);
			host(failed);
			await(() -> "请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(failed.getView().findViewById(R.id.progress_bar_parent).isShown());
		} finally {
			// Restores the seed server, since this test stopped it and added games.
			server = TestSupport.freshServer();
		}
	}

	@Test
	public void gameListFragment_showsTheCategoryWithItsBanner() throws Exception {
		GameListFragment fragment = new GameListFragment();
		host(fragment);
		// setCategory is called after hosting, once the view exists. Category 3 shows two games
		// under two header rows.
		fragment.setCategory(3);
		final ListView list = (ListView) fragment.getView().findViewById(R.id.list_view);
		await(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("街头篮球", "天天赛车"), names(list, R.id.game_name));
		assertTrue(list.getHeaderViewsCount() == 2);
		addGames();
		try {
			// a page that fails leaves the pager free to ask again
			fragment.setCategory(8);
			await(() -> names(list, R.id.game_name).size() == 5);
			StubServer.stop();
			// Counting toasts from here, each of the two end scrolls must add one, which shows
			// that a failed page does not block the next try.
			int toasts = ShadowToast.shownToastCount();
			scrollToEnd(list);
			await(() -> ShadowToast.shownToastCount() >= toasts + 1);
			scrollToEnd(list);
			await(() -> ShadowToast.shownToastCount() >= toasts + 2);
			// a second page adds to the first
			server = TestSupport.freshServer();
			addGames();
			fragment.setCategory(8);
			TestSupport.awaitRequests();
			shadowOf(Looper.getMainLooper()).idle();
			scrollToEnd(list);
			await(() -> names(list, R.id.game_name).size() == 6);
			// a reply without data lists nothing
			server.on("games/category", req -> StubServer.fail(1, "分类不存在"));
			fragment.setCategory(8);
			await(() -> names(list, R.id.game_name).isEmpty());
		} finally {
			server = TestSupport.freshServer();
		}
	}

	@Test
	public void categories_openTheGamesOfOne() throws Exception {
		final CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		final android.widget.GridView grid = (android.widget.GridView) categories.findViewById(R.id.gridView1);
		await(() -> grid.getAdapter() != null);
		// The seed has four categories, and cell 2 is the one named 体育竞技.
		assertEquals(4, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("体育竞技", ((TextView) cell.findViewById(R.id.category_name)).getText().toString());
		cell.findViewById(R.id.item_view).performClick();
		Intent next = shadowOf(categories).getNextStartedActivity();
		assertEquals(CategoryGameActivity.class.getName(), next.getComponent().getClassName());

		CategoryGameActivity games = Robolectric.buildActivity(CategoryGameActivity.class, next).setup().get();
		assertEquals("体育竞技", ((TextView) games.findViewById(R.id.title_name)).getText().toString());
		final ListView list = (ListView) games.findViewById(R.id.listView);
		await(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("天天赛车", "街头篮球"), names(list, R.id.game_name));
		// A later page (here past the end, so empty) adds to the list instead of replacing it.
		final ListAdapter first = list.getAdapter();
		// Setting page 2 directly and calling onLoadMore asks for a page past the two seed games.
		// The adapter is replaced, but the names stay the same two.
		games.loader.setPage(2);
		games.onLoadMore();
		await(() -> list.getAdapter() != first);
		assertEquals(Arrays.asList("天天赛车", "街头篮球"), names(list, R.id.game_name));
	}

	@Test
	public void newestGames_arePaged() throws Exception {
		Intent start = new Intent(ctx, GamesActivity.class).putExtra("flag", "rebteatGames");
		ActivityController<GamesActivity> controller = Robolectric.buildActivity(GamesActivity.class, start).setup();
		GamesActivity games = controller.get();
		assertEquals("最新更新", ((TextView) games.findViewById(R.id.title_name)).getText().toString());
		final ListView list = (ListView) games.findViewById(R.id.games_listView);
		await(() -> list.getAdapter() != null);
		// rebteatGames loads all four seed games in the server's order, under the title 最新更新.
		assertEquals(Arrays.asList("奇迹觉醒", "天天赛车", "街头篮球", "仙剑奇缘"), names(list, R.id.game_name));
		games.findViewById(R.id.title_download).performClick();
		assertEquals(DownloadActivity.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());
		// The normal games are category 9, which the seed does not have: an empty list.
		start = new Intent(ctx, GamesActivity.class).putExtra("flag", "normalGames");
		GamesActivity normal = Robolectric.buildActivity(GamesActivity.class, start).setup().get();
		assertEquals("普通游戏", ((TextView) normal.findViewById(R.id.title_name)).getText().toString());
		final ListView normalList = (ListView) normal.findViewById(R.id.games_listView);
		await(() -> normalList.getAdapter() != null);
		assertEquals(0, normalList.getAdapter().getCount());
		normal.findViewById(R.id.title_download).performClick();
		assertEquals(DownloadActivity.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());
		// closed, the screen no longer hears ApiConfig
		int observers = ApiConfig.getInstance(ctx).countObservers();
		// Destroying the screen through the controller must remove its one ApiConfig observer.
		controller.pause().stop().destroy();
		assertEquals(observers - 1, ApiConfig.getInstance(ctx).countObservers());
	}

	@Test
	public void gameLists_endTheirLoadingOnARefusal_andOfferTheRetryOnAFailure() throws Exception {
		try {
			// the server refuses the pages: its message shows and the loading views go
			server.on("games/type", req -> StubServer.fail(1, "服务器繁忙"));
			server.on("games/category", req -> StubServer.fail(1, "服务器繁忙"));
			final List<Activity> refused = Arrays.asList(games("rebteatGames"), games("normalGames"), categoryGames(3));
			await(() -> refused.stream().allMatch(a -> loading(a).getVisibility() == View.GONE));
			assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());

			// the connection fails: the loading views offer the retry, which lists them
			for (String path : new String[] { "games/type", "games/category", "games/categories", "games/list",
					"games/recommend", "games/mine" }) {
				// Throwing from the handler makes the request fail at the connection for every
				// path these six screens load.
				server.on(path, req -> {
					throw new IOException("connection lost");
				});
			}
			final List<Activity> dropped = Arrays.asList(games("rebteatGames"), categoryGames(3),
					Robolectric.buildActivity(CategoryActivity.class).setup().get(), TestSupport.host(new FragmentHome()),
					TestSupport.host(new CategoryFragment()), Robolectric.buildActivity(MyGameActivity.class).setup().get());
			await(() -> dropped.stream().allMatch(a -> a.findViewById(R.id.retry).getVisibility() == View.VISIBLE));
			// The retry clicks run against a fresh server, so each screen loads the seed data and
			// its loading view goes.
			server = TestSupport.freshServer();
			for (Activity a : dropped) {
				a.findViewById(R.id.retry).performClick();
			}
			await(() -> dropped.stream().allMatch(a -> loading(a).getVisibility() == View.GONE));
		} finally {
			server = TestSupport.freshServer();
		}
	}

	@Test
	public void search_hotKeywordFindsTheGame_andInputIsChecked() throws Exception {
		Intent start = new Intent(ctx, GameSearchActivity.class).putExtra("flag", "game_search");
		final GameSearchActivity search = Robolectric.buildActivity(GameSearchActivity.class, start).setup().get();
		final LinearLayout hot = (LinearLayout) search.findViewById(R.id.show_hot);
		// The five hot keywords become children of show_hot. The first one finds a single game,
		// whose row opens GameDetailActivity.
		await(() -> hot.getChildCount() == 5);
		assertEquals("热门搜索", ((TextView) search.findViewById(R.id.title_name)).getText().toString());
		hot.getChildAt(0).performClick();
		final ListView list = (ListView) search.findViewById(R.id.search_listView);
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("王者传奇"), names(list, R.id.game_search_name));
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(GameDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		// a search that finds nothing shows the hot keywords again
		TextView edit = (TextView) search.findViewById(R.id.title_search_edit);
		edit.setText("无此游戏");
		search.findViewById(R.id.btn_search).performClick();
		await(() -> list.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, search.findViewById(R.id.scrollView1).getVisibility());

		// Clearing the text keeps the hot keywords showing. An empty search and one containing !
		// are both refused with toasts checked at once, without waiting on a request.
		edit.setText("");
		assertEquals(View.VISIBLE, search.findViewById(R.id.scrollView1).getVisibility());
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		edit.setText("三国!");
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请去掉符号后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void packSearch_showsHotPacksAndFindsOne() throws Exception {
		Intent start = new Intent(ctx, GameSearchActivity.class).putExtra("flag", "packs_search");
		final GameSearchActivity search = Robolectric.buildActivity(GameSearchActivity.class, start).setup().get();
		final LinearLayout hot = (LinearLayout) search.findViewById(R.id.show_hot);
		// packs_search shows hot packs. 篮球 finds one pack that opens GamePacksInfoActivity; a miss
		// shows a toast, hides the list and shows the hot packs again.
		await(() -> hot.getChildCount() > 0);
		assertEquals("热门礼包", ((TextView) search.findViewById(R.id.title_name)).getText().toString());
		((TextView) search.findViewById(R.id.title_search_edit)).setText("篮球");
		search.findViewById(R.id.btn_search).performClick();
		final ListView list = (ListView) search.findViewById(R.id.search_listView);
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(GamePacksInfoActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		((TextView) search.findViewById(R.id.title_search_edit)).setText("无此礼包");
		search.findViewById(R.id.btn_search).performClick();
		await(() -> "暂无相关礼包".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.scrollView1).getVisibility());
	}

	@Test
	public void myGames_showTheInstalledOnesAndWhichCanBeUpgraded() throws Exception {
		// Three packages are installed with version names, and the splash runnable runs before
		// MyGameActivity lists them.
		install("com.example.wzcq", "1.2.0");
		install("com.example.xjqy", "1.0.0");
		install("com.example.sgqyz", "3.0.0");
		new SplashInitRunnable(Robolectric.buildActivity(SplashActivity.class).create().get()).run();
		MyGameActivity mine = Robolectric.buildActivity(MyGameActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.listView1);
		await(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("王者传奇", "三国群英志", "仙剑奇缘"), names(list, R.id.game_name));
		// Games 1 and 2 end in state 11 and game 3 in state 10.
		assertEquals(11, GameManager.getInstance().getGameInfo(1).getState());
		assertEquals(11, GameManager.getInstance().getGameInfo(2).getState());
		assertEquals(10, GameManager.getInstance().getGameInfo(3).getState());
		assertEquals(View.GONE, mine.findViewById(R.id.no_game).getVisibility());
	}

	private void install(String packageName, String version) {
		// Only packageName and versionName are set, plus an ApplicationInfo with the same package
		// name, before the shadow package manager registers the package.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(ctx.getPackageManager()).installPackage(info);
	}
}

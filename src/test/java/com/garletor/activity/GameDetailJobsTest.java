/*
 * Robolectric tests of the game detail screen, its tab fragments, the full-screen screenshot
 * viewer and the download button, run against the stub server. Setup signs in as user 1 and
 * registers game 1 in the GameManager singleton with only its id, so the detail screen has to
 * fetch everything else. detail() opens that screen and waits until the name shows. The tests
 * check the views, the server state after likes and comments, and the intents that are started.
 * One test checks that destroy releases the screen's observer and receiver. The download test
 * holds the server object's lock, during which the server answers nothing.
 */
package com.garletor.activity;

import static com.garletor.TestSupport.await;
import static com.garletor.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.bean.Game;
import com.garletor.fragment.CommentFragment;
import com.garletor.fragment.VipFragment;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.common.download.DownloadManager;
import com.garletor.fulibao.common.model.DownloadInfo;
import com.garletor.fulibao.R;
import com.garletor.game.GameManager;
import com.garletor.layout.MyProgress;
import com.garletor.share.InfoPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Game detail with its tabs, the screenshots full screen and a game's download. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailJobsTest extends ServerTest {

	/**
	 * The Robolectric application, used for sign-in, preferences and ApiConfig.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	/** Signed in as seed user 1; game 1 known only by id, as a list row leaves it before its detail. */
	@Before
	public void signIn() {
		TestSupport.signIn(ctx, 1);
		// The game is parsed from a JSON object holding only its id, so name, size and rebate must
		// come from the detail request.
		GameManager.getInstance().addGame(new Gson().fromJson("{\"id\":1}", Game.class));
	}

	/**
	 * Starts the detail screen with id 1 and waits until the name appears, meaning the detail
	 * answer has been bound.
	 */
	private GameDetailActivity detail() throws InterruptedException {
		Intent start = new Intent(ctx, GameDetailActivity.class).putExtra("id", 1);
		final GameDetailActivity a = Robolectric.buildActivity(GameDetailActivity.class, start).setup().get();
		await(() -> "王者传奇".equals(text(a, R.id.name)));
		return a;
	}

	@Test
	public void detail_showsTheGameAndItsTabs_andLikesAndShares() throws Exception {
		final GameDetailActivity a = detail();
		assertEquals("返利30%", text(a, R.id.game_rebate_rate));
		assertEquals("85.6M", text(a, R.id.game_size));
		assertEquals("12580人下载", text(a, R.id.already_download));
		assertEquals(View.VISIBLE, a.findViewById(R.id.kaifu).getVisibility());
		// Two rows in view, one for each open server of game 1.
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.view)).getChildCount());
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals("特权", pager.getAdapter().getPageTitle(0));
		// The first tab's fragment view is created after setup, so its text is awaited.
		await(() -> a.findViewById(R.id.tv_tq2_2) != null);
		assertEquals("充值满100元返利30%平台币", text(a, R.id.tv_tq2_2));

		a.findViewById(R.id.like).performClick();
		// The like is recorded on the server as game id 1 in user 1's praises array.
		await(() -> server.state.getAsJsonObject("users").getAsJsonObject("1").getAsJsonArray("praises")
				.contains(new JsonPrimitive(1)));
		a.findViewById(R.id.iv_share).performClick();
		Intent share = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(InvateFriendsActivity.class.getName(), share.getComponent().getClassName());
		// Sharing a game opens the invitation screen with type "games", unlike the "fanlibao" the
		// invitation intro passes.
		assertEquals("games", share.getStringExtra("type"));

		// 特权说明 as a screen of its own keeps its title bar
		Intent vip = new Intent(ctx, VipActivity.class).putExtra("game", GameManager.getInstance().getGameInfo(1).getGame());
		VipActivity v = Robolectric.buildActivity(VipActivity.class, vip).setup().get();
		// The title bar, the parent of title_name, is visible when the screen stands alone.
		assertEquals(View.VISIBLE, ((View) v.findViewById(R.id.title_name).getParent()).getVisibility());
		assertEquals("充值满100元返利30%平台币", text(v, R.id.tv_tq2_2));
	}

	/** 特权 for no game or one the app does not know (a page restored after the process ended); comments that fail to load. */
	@Test
	public void vipWithoutItsGame_andCommentsThatFail() throws Exception {
		Bundle unknown = new Bundle();
		unknown.putInt("gameId", 99);
		// Covers both no arguments at all and an unknown game id 99; in either case the fragment
		// must still build a view holding tv_tq2_2.
		for (Bundle args : new Bundle[] { null, unknown }) {
			VipFragment vip = new VipFragment();
			vip.setArguments(args);
			TestSupport.host(vip);
			assertNotNull(vip.getView().findViewById(R.id.tv_tq2_2));
		}

		Bundle game = new Bundle();
		game.putInt("gameId", 1);
		CommentFragment comments = new CommentFragment();
		comments.setArguments(game);
		// The server is stopped before the fragment is hosted, so the comment load fails.
		StubServer.stop();
		FragmentActivity a = TestSupport.host(comments);
		await(() -> "请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		// A fresh server is started before the spinner check and any later requests.
		server = TestSupport.freshServer();
		assertFalse(a.findViewById(R.id.progress_bar_parent).isShown());
	}

	@Test
	public void openServers_listTheDatedOnes_andTheClosedScreenLeavesNoReceiverOrObserver() throws Exception {
		// 觉醒1区 alone has an open time, between two servers without one
		server.state.getAsJsonArray("games").get(6).getAsJsonObject().add("server", new Gson().fromJson(
				"[{\"serverName\":\"觉醒0区\"},{\"serverName\":\"觉醒1区\",\"openTime\":\"2016-06-01 10:00:00\"},{\"serverName\":\"觉醒2区\"}]",
				JsonArray.class));
		// Game 7 is registered with only its id, like game 1 in setup.
		GameManager.getInstance().addGame(new Gson().fromJson("{\"id\":7}", Game.class));
		Intent start = new Intent(ctx, GameDetailActivity.class).putExtra("id", 7);
		ActivityController<GameDetailActivity> c = Robolectric.buildActivity(GameDetailActivity.class, start).setup();
		final GameDetailActivity a = c.get();
		await(() -> "奇迹觉醒".equals(text(a, R.id.name)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.kaifu).getVisibility());
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.view);
		// Only the server with an open time is listed, so one row out of three.
		assertEquals(1, rows.getChildCount());
		assertEquals("觉醒1区", text(rows.getChildAt(0), R.id.name));

		// paused and resumed twice, then closed
		c.pause().resume().pause().resume();
		// The count is taken after the extra pause and resume cycles, and destroy must lower it by
		// exactly one.
		int observers = ApiConfig.getInstance(ctx).countObservers();
		c.pause().stop().destroy();
		assertEquals(observers - 1, ApiConfig.getInstance(ctx).countObservers());
		// No TabReceiver may remain registered with the application after destroy.
		for (ShadowApplication.Wrapper w : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.broadcastReceiver instanceof GameDetailActivity.TabReceiver);
		}
	}

	@Test
	public void loggedOut_packsTabListsThePacks_andLikeOrCommentAskForALogin() throws Exception {
		// Logged out, the packs tab must still list the packs.
		InfoPrefs.putBoolean(ctx, "isLoginApp", false);
		final GameDetailActivity a = detail();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
		await(() -> a.findViewById(R.id.no_data) != null);
		ListView packs = (ListView) a.findViewById(R.id.list);
		// Two packs; the first shows 3 remaining.
		assertEquals(2, packs.getAdapter().getCount());
		assertEquals("剩余：3", text(packs.getAdapter().getView(0, null, packs), R.id.packs_count));

		a.findViewById(R.id.like).performClick();
		// Without a login, liking only shows a toast, while the comment button opens the login
		// screen.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.detail_game_comment).performClick();
		assertEquals(BenLoginActivity.class.getName(),
				Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void commentsTab_showsTheRatingsAndTheComments() throws Exception {
		final GameDetailActivity a = detail();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(3);
		// The ratings header reports 3 raters.
		await(() -> a.findViewById(R.id.total) != null && "共 3 人".equals(text(a, R.id.total)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.comment_buttom).getVisibility());
		final ListView list = (ListView) a.findViewById(R.id.list_view);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// two headers (the list's own and the ratings), then the newest comment first
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("服务器有点卡。", text(list.getAdapter().getView(2, null, list), R.id.content));

		// 写评论: an empty comment is refused with the server's message, a typed one is listed first
		a.findViewById(R.id.detail_game_comment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming an empty comment closes the dialog and sends it anyway; the server's refusal
		// comes back as a toast.
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		await(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.detail_game_comment).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_comment)).setText("第一次玩就爱上了，沙城争霸很刺激");
		dialog.findViewById(R.id.ok).performClick();
		// The new comment adds a sixth row at position 2, while the rater count stays 3.
		await(() -> list.getAdapter().getCount() == 6);
		assertEquals("第一次玩就爱上了，沙城争霸很刺激", text(list.getAdapter().getView(2, null, list), R.id.content));
		assertEquals("共 3 人", text(a, R.id.total));
	}

	@Test
	public void screenshot_opensFullScreen_andATapCloses() throws Exception {
		final GameDetailActivity a = detail();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		await(() -> a.findViewById(R.id.screenshots) != null);
		ViewGroup shots = (ViewGroup) a.findViewById(R.id.screenshots);
		// Three screenshots; clicking the second passes all three images to the viewer.
		assertEquals(3, shots.getChildCount());
		shots.getChildAt(1).performClick();
		Intent open = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(DetailViewPager.class.getName(), open.getComponent().getClassName());
		assertEquals(3, ((List<?>) open.getSerializableExtra("images")).size());

		DetailViewPager full = Robolectric.buildActivity(DetailViewPager.class, open).setup().get();
		ViewPager pager = (ViewPager) full.findViewById(R.id.screenshots_viewpager);
		// The viewer opens at the clicked index 1 and shows one dot per image.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, ((LinearLayout) full.findViewById(R.id.dot_layout)).getChildCount());
		pager.getChildAt(0).performClick();
		// A tap on a page finishes the viewer.
		assertTrue(full.isFinishing());
	}

	@Test
	public void download_fromTheDetailButton_pausesResumesAndInstalls() throws Exception {
		// The stub serves a 300000-byte package for game 1.
		server.files.put("apk/game1.apk", new byte[300000]);
		GameDetailActivity a = detail();
		final MyProgress button = (MyProgress) a.findViewById(R.id.detail_game_download);
		assertEquals("下载(85.6M)", button.getText());
		// the server answers nothing while the test holds its lock, so the pause comes before any byte
		synchronized (server) {
			// The first click starts the download at 0% and the second pauses it, before any byte
			// has arrived.
			button.performClick();
			await(() -> "已下载0%".equals(button.getText()));
			button.performClick();
			await(() -> "继续".equals(button.getText()));
		}
		DownloadManager downloads = ApiConfig.getInstance(ctx).getDownloadManager();
		// The download record is looked up by game id 1; its path is compared with the install
		// intent below.
		DownloadInfo download = downloads.find(1);
		DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.download_list);
		// The download manager screen lists the paused download by the game's name.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王者传奇", text(list.getAdapter().getView(0, null, list), R.id.game_name));

		// A third click resumes the download; when it completes, the button offers to install.
		button.performClick();
		await(() -> "安装".equals(button.getText()));
		button.performClick();
		Intent install = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// Installing starts a view intent whose data path is the downloaded file's path.
		assertEquals(download.path, install.getData().getPath());
	}
}

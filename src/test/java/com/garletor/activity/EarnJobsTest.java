/*
 * Robolectric tests that drive the earning screens against a stub server whose JSON state is
 * rebuilt before every test and read back afterwards. Each test builds an activity, waits with
 * await for asynchronous answers to reach the views, then clicks rows and buttons. It checks three
 * things: the shown text, the activity that next reports as started, and changes in the server
 * state such as balances, finished sub-tasks and share counts. The server field is inherited and
 * replaced in signIn. A test that stops the stub server starts a fresh one again before it goes
 * on.
 */
package com.garletor.activity;

import static com.garletor.TestSupport.await;
import static com.garletor.TestSupport.next;
import static com.garletor.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.bean.TaskInfo;
import com.garletor.fulibao.R;
import com.garletor.layout.MyProgress;
import com.garletor.share.InfoPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Earning money: the earn tab, task lists, a game task, a share task, red envelope, invitations, friends, first card. */
@RunWith(RobolectricTestRunner.class)
public class EarnJobsTest extends ServerTest {

	/**
	 * The Robolectric application; sign-in, preferences and the shadow package manager all go
	 * through it.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	/** A fresh server state; signed in as the seed user 1 (balance 25.5, two invited friends). */
	@Before
	public void signIn() throws Exception {
		// The server is replaced before signing in, so balances, sign-ins and finished sub-tasks
		// from earlier tests never leak in, and the login below belongs to this server's user 1.
		server = TestSupport.freshServer();
		TestSupport.signIn(ctx, 1);
		InfoPrefs.putString(ctx, "mobile", "13800000001");
		// The stored invite code is what the copied invitation links later carry as
		// onlyCode=100001.
		InfoPrefs.putString(ctx, "inviteCode", "100001");
	}

	/**
	 * Gives the list a fixed size, then asks its adapter for a fresh view of the given position
	 * instead of a recycled child, so the text reflects the adapter's current data; positions
	 * count any header rows too.
	 */
	static View row(Activity a, int listId, int row) {
		ListView list = (ListView) a.findViewById(listId);
		list.layout(0, 0, 480, 2000);
		return list.getAdapter().getView(row, null, list);
	}

	static JsonObject user(int id) {
		// Reads the live record under users, keyed by the id as a string; an unknown id gives
		// null.
		return server.state.getAsJsonObject("users").getAsJsonObject(String.valueOf(id));
	}

	/** The earn tab shows the balance and income; the daily sign-in pays and shows its dialog. */
	@Test
	public void earnTab_showsTheIncome_andSigningInPays() throws Exception {
		// setup() runs create, start and resume, so the tab host and pager exist before they are
		// looked up.
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// The earn page is taken as the pager's third child, matching tab index 2 selected above.
		final View page = pager.getChildAt(2);
		// The seed balance 25.5 is shown with two decimals; await is needed because the income
		// arrives from the server after setup.
		await(() -> "25.50".equals(text(page, R.id.balance)));
		assertEquals("25.50", text(page, R.id.all_income));
		assertEquals("2", text(page, R.id.yq_friends));
		page.findViewById(R.id.view1).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("已连续签到1天", text(dialog.getWindow().getDecorView(), R.id.qd_day));
		assertEquals("签到成功！获得0.1平台币", text(dialog.getWindow().getDecorView(), R.id.qd_money));
		// The sign-in pays 0.1: 25.50 + 0.10 gives 25.60, and today's income becomes 0.10.
		await(() -> "25.60".equals(text(page, R.id.balance)));
		assertEquals("0.10", text(page, R.id.today_income));
		// A second sign-in the same day pays nothing.
		page.findViewById(R.id.view1).performClick();
		await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		// Checking the server balance, still 25.6, proves the repeat paid nothing, not only that
		// the toast appeared.
		assertEquals(25.6, user(1).get("balance").getAsDouble(), 0.001);
		page.findViewById(R.id.view3).performClick();
		next(home, TaskActivity.class);
	}

	/** The game tab lists the game tasks and the share tab the share tasks; a row opens its task. */
	@Test
	public void taskLists_openTheirTasks() throws Exception {
		final TaskActivity a = Robolectric.buildActivity(TaskActivity.class).setup().get();
		// The task list loads asynchronously, so the adapter is null until the first answer
		// arrives.
		await(() -> ((ListView) a.findViewById(R.id.listView)).getAdapter() != null);
		View first = row(a, R.id.listView, 0);
		assertEquals("王者传奇", text(first, R.id.name));
		assertEquals("85.6M", text(first, R.id.game_size));
		assertEquals("1.5元", text(first, R.id.task_money));
		assertEquals("1.258万人参与", text(first, R.id.join_people));
		first.findViewById(R.id.main_view).performClick();
		Intent game = next(a, TaskDetialActivity.class);
		// The TASK extra carries the seeded game task with id 1.
		assertEquals(1, ((TaskInfo) game.getSerializableExtra("TASK")).getId());
		// a task list that asks for login leads there and shows no sub-tasks
		server.on("task/subTasks", req -> StubServer.fail(1, "请先登录"));
		TaskDetialActivity out = Robolectric.buildActivity(TaskDetialActivity.class, game).setup().get();
		next(out, BenLoginActivity.class);
		// Waiting for the requests and then idling the main looper delivers the failed answer
		// before the rows are counted.
		TestSupport.awaitRequests();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) out.findViewById(R.id.listView)).getCount());

		a.findViewById(R.id.share_task).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The selected share tab disables its own button.
		assertTrue(!a.findViewById(R.id.share_task).isEnabled());
		// The row name is checked as well because the adapter may still hold the game tasks when
		// it is first non-null.
		await(() -> ((ListView) a.findViewById(R.id.listView)).getAdapter() != null
				&& "分享福利宝攻略".equals(text(row(a, R.id.listView, 0), R.id.name)));
		View share = row(a, R.id.listView, 0);
		assertEquals("任务可领取", text(share, R.id.task_desc));
		share.findViewById(R.id.main_view).performClick();
		Intent shareTask = next(a, ShareTaskDetailActivity.class);
		assertEquals("分享福利宝攻略", ((TaskInfo) shareTask.getSerializableExtra("TASK")).getTitle());
	}

	/** A failure or an empty list takes the spinner down; an empty later page keeps the tasks listed. */
	@Test
	public void taskList_failuresAndEmptyPages() throws Exception {
		// With the stub server stopped the load fails, and the screen shows its network error
		// toast.
		StubServer.stop();
		TaskActivity failed = Robolectric.buildActivity(TaskActivity.class).setup().get();
		await(() -> "请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		// A fresh server is started before going on, since everything below reads and changes
		// server.state.
		server = TestSupport.freshServer();
		assertFalse(failed.findViewById(R.id.progress_bar_parent).isShown());

		// The seeded tasks are kept before being replaced, because the five copies below are built
		// from the first of them.
		JsonArray tasks = server.state.getAsJsonArray("tasks");
		// An empty tasks array makes the first page empty, which must show no_data and take the
		// spinner down.
		server.state.add("tasks", new JsonArray());
		final TaskActivity none = Robolectric.buildActivity(TaskActivity.class).setup().get();
		await(() -> none.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		assertFalse(none.findViewById(R.id.progress_bar_parent).isShown());

		// two pages said, and the second comes back empty
		final JsonArray five = new JsonArray();
		// Ids 1 to 5 make the five copies distinct tasks.
		for (int id = 1; id <= 5; id++) {
			JsonObject task = tasks.get(0).getAsJsonObject().deepCopy();
			task.addProperty("id", id);
			five.add(task);
		}
		// Page 1 (also the default when pageIndex is absent) returns the five tasks and any other
		// page an empty list, while pageCount 2 says a second page exists, so reaching the end
		// asks for page 2.
		server.on("task/gameTasks", req -> {
			JsonObject data = new JsonObject();
			data.add("list", req.getInt("pageIndex", 1) == 1 ? five : new JsonArray());
			data.addProperty("pageIndex", req.getInt("pageIndex", 1));
			data.addProperty("pageCount", 2);
			return StubServer.ok(data);
		});
		final TaskActivity a = Robolectric.buildActivity(TaskActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listView);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		BrowseJobsTest.scrollToEnd(list);
		TestSupport.awaitRequests();
		shadowOf(Looper.getMainLooper()).idle();
		// After the empty second page the list stays visible and keeps its 5 rows, rather than
		// being emptied or replaced by no_data.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(5, list.getAdapter().getCount());
	}

	/** The TASK extra the game tab passes for its first row. */
	Intent gameTask() throws Exception {
		// Opens the game tab, clicks its first row and returns the intent that click started, for
		// use as a detail screen's start intent.
		TaskActivity list = Robolectric.buildActivity(TaskActivity.class).setup().get();
		await(() -> ((ListView) list.findViewById(R.id.listView)).getAdapter() != null);
		row(list, R.id.listView, 0).findViewById(R.id.main_view).performClick();
		return next(list);
	}

	/** The game task lists its sub-tasks; once the game is installed the current one is timed and completed. */
	@Test
	public void gameTask_timesTheCurrentSubTask_andCompletesIt() throws Exception {
		Intent start = gameTask();
		// The balance is read beforehand so the 0.5 reward can be checked as a difference.
		double balance = user(1).get("balance").getAsDouble();
		final TaskDetialActivity a = Robolectric.buildActivity(TaskDetialActivity.class, start).setup().get();
		await(() -> "1.50".equals(text(a, R.id.money)));
		// the screen asks for the game twice (at start and after the sub-tasks): both answers land
		// before the game gets installed, else the late one times and completes the sub-task here
		TestSupport.awaitRequests();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("王者传奇", text(a, R.id.name));
		// Three sub-tasks: the first is in progress and pays +0.5, the second has not started.
		assertEquals(3, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
		View firstRow = row(a, R.id.listView, 0);
		assertEquals("下载并安装游戏", text(firstRow, R.id.title));
		assertEquals("进行中", text(firstRow, R.id.state));
		assertEquals("+0.5", text(firstRow, R.id.score));
		assertEquals("未开始", text(row(a, R.id.listView, 1), R.id.state));

		// The download button fetches the game's package.
		final MyProgress button = (MyProgress) a.findViewById(R.id.detail_game_download);
		button.performClick();
		// The button shows the install label once the package has been fetched.
		await(() -> "安装".equals(button.getText()));
		// The game gets installed: the next bind starts the current sub-task's time.
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.wzcq";
		// Registering the package in the shadow package manager makes the app see the game as
		// installed.
		shadowOf(ctx.getPackageManager()).installPackage(game);
		// Building row 0 again runs the adapter's bind, which now finds the game installed and
		// starts the sub-task's time.
		row(a, R.id.listView, 0);
		// A short sleep so that the zero-minute time has surely passed when the screen comes back.
		Thread.sleep(5);
		// Back on the page, the sub-task's time (0 minutes) has run out: it is reported complete.
		final TaskDetialActivity again = Robolectric.buildActivity(TaskDetialActivity.class, start).setup().get();
		// done must be exactly [101]: sub-task 101 is reported once, and the balance rises by 0.5,
		// e.g. 25.5 to 26.0.
		await(() -> user(1).has("done") && user(1).getAsJsonArray("done").toString().equals("[101]"));
		assertEquals(balance + 0.5, user(1).get("balance").getAsDouble(), 0.001);
		// The first locally stored sub-task must show isIfage before the rows are read, so the row
		// states below reflect the completion.
		await(() -> again.sqliteTasks != null && again.sqliteTasks.get(0).isIfage());
		assertEquals("已完成", text(row(again, R.id.listView, 0), R.id.state));
		// With the first sub-task complete, the second becomes the one in progress.
		assertEquals("进行中", text(row(again, R.id.listView, 1), R.id.state));
	}

	/** The share task shows its article from the server; sharing opens the targets and is reported. */
	@Test
	public void shareTask_showsTheArticle_andReportsTheShare() throws Exception {
		TaskActivity list = Robolectric.buildActivity(TaskActivity.class).setup().get();
		list.findViewById(R.id.share_task).performClick();
		await(() -> ((ListView) list.findViewById(R.id.listView)).getAdapter() != null
				&& "分享福利宝攻略".equals(text(row(list, R.id.listView, 0), R.id.name)));
		row(list, R.id.listView, 0).findViewById(R.id.main_view).performClick();
		// next(list) gives the intent the share row started, with its TASK extra.
		ShareTaskDetailActivity a = Robolectric.buildActivity(ShareTaskDetailActivity.class, next(list)).setup().get();
		assertEquals("320人参与", text(a, R.id.already_download));
		// The web view loads the article from the stub server; fetching the same URL confirms the
		// article's heading is served there.
		String url = shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("http://api.example:8080/appserver/explore/article?tid=1", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>分享福利宝攻略</h3>"));
		}
		a.findViewById(R.id.share_task).performClick();
		// Sharing opens a popup window with the share targets.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// The report raises the task's number on the server from 320, the count shown above, to
		// 321.
		await(() -> server.state.getAsJsonArray("shareTasks").get(0).getAsJsonObject().get("number").getAsInt() == 321);
	}

	/** The red envelope leads to login; the falling flowers' timer ends with the screen. */
	@Test
	public void hongBao_leadsToLogin() throws Exception {
		ActivityController<HongBaoActivity> c = Robolectric.buildActivity(HongBaoActivity.class).setup();
		final HongBaoActivity a = c.get();
		a.findViewById(R.id.hb).performClick();
		next(a, BenLoginActivity.class);
		// Opening login also finishes the red envelope screen.
		assertTrue(a.isFinishing());
		// Destroying through the controller runs onDestroy; a java.util.Timer that has been
		// cancelled throws IllegalStateException on schedule, which shows the timer was ended.
		c.pause().stop().destroy();
		assertThrows(IllegalStateException.class, () -> a.timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	/** The intro opens the invitation, whose QR code and copied link follow the chosen reward. */
	@Test
	public void invite_showsTheQrCode_andCopiesTheLink() throws Exception {
		InvateIntroActivity intro = Robolectric.buildActivity(InvateIntroActivity.class).setup().get();
		intro.findViewById(R.id.invate_friends).performClick();
		Intent start = next(intro);
		// The intro passes type "fanlibao" to the invitation screen.
		assertEquals("fanlibao", start.getStringExtra("type"));
		InvateFriendsActivity a = Robolectric.buildActivity(InvateFriendsActivity.class, start).setup().get();
		ImageView qr = (ImageView) a.findViewById(R.id.picture);
		// The QR code is rendered into a bitmap drawable.
		assertTrue(qr.getDrawable() instanceof BitmapDrawable);
		a.findViewById(R.id.money_layout).performClick();
		// Choosing the money reward leaves the first-card option unchecked.
		assertTrue(!((android.widget.RadioButton) a.findViewById(R.id.cb_first_card)).isChecked());
		a.findViewById(R.id.lianjie).performClick();
		ClipboardManager cmb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// With the money reward the copied link carries type=1 and the stored invite code; after
		// choosing the first card it carries type=2.
		assertEquals("http://invite.example:8080/appserver/explore/share?onlyCode=100001&type=1", cmb.getText().toString());
		a.findViewById(R.id.cb_first_card).performClick();
		a.findViewById(R.id.lianjie).performClick();
		assertEquals("http://invite.example:8080/appserver/explore/share?onlyCode=100001&type=2", cmb.getText().toString());
	}

	/** The friends list shows each invited friend's rebate. */
	@Test
	public void friends_listTheirRebates() throws Exception {
		final FirstFriendsActivity a = Robolectric.buildActivity(FirstFriendsActivity.class).setup().get();
		await(() -> ((ListView) a.findViewById(R.id.friends_listView)).getAdapter() != null);
		ListView list = (ListView) a.findViewById(R.id.friends_listView);
		// The list's own header comes first.
		assertEquals(3, list.getAdapter().getCount());
		// Position 1 is the first friend, with a rebate of +4.0 and a month-day time.
		View first = row(a, R.id.friends_listView, 1);
		assertEquals("李四", text(first, R.id.friends_list_name));
		assertEquals("+4.0", text(first, R.id.friends_list_rebeat));
		assertEquals("06-02 12:00", text(first, R.id.friends_list_date));
		assertEquals("138****0003", text(row(a, R.id.friends_listView, 2), R.id.friends_list_name));
	}

	/** The free first-charge page leads to the card when signed in, else to login. */
	@Test
	public void freeFirst_leadsToTheCardOrToLogin() throws Exception {
		FreeFirstActivity a = Robolectric.buildActivity(FreeFirstActivity.class).setup().get();
		a.findViewById(R.id.get_rebeat).performClick();
		next(a, FirstCardActivity.class);
		// With isLoginApp off, the same click leads to login instead of the card.
		InfoPrefs.putBoolean(ctx, "isLoginApp", false);
		FreeFirstActivity out = Robolectric.buildActivity(FreeFirstActivity.class).setup().get();
		out.findViewById(R.id.get_rebeat).performClick();
		next(out, BenLoginActivity.class);
	}
}

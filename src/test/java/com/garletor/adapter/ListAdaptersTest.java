package com.garletor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garletor.app.MyApp;
import com.garletor.bean.Game;
import com.garletor.bean.Message;
import com.garletor.bean.MessageSqlite;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.model.DownloadInfo;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.layout.MyProgress;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list rows: a game row with its download state, a notice row that is marked read. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameManager.getInstance().init(activity);
	}

	private GameInfo game(int id) {
		Game game = new Gson().fromJson("{\"id\":" + id + ",\"name\":\"王者传奇\",\"size\":12.5,\"packageName\":"
				+ "\"com.example.g" + id + "\",\"version\":\"1.0\",\"firstRebatePercent\":20,\"noFirstcard\":true}",
				Game.class);
		return GameManager.getInstance().addGame(game);
	}

	@Test
	public void gameRowShowsTheGameAndFollowsItsDownload() {
		GameInfo info = game(31);
		SparseArray<GameInfo> games = new SparseArray<GameInfo>();
		games.append(31, info);
		GameAdapter adapter = new GameAdapter(activity, games);
		adapter.setCategory("角色扮演");
		FrameLayout parent = new FrameLayout(activity);

		View row = adapter.getView(0, null, parent);
		assertEquals("王者传奇", ((TextView) row.findViewById(R.id.game_name)).getText().toString());
		assertEquals("12.5M", ((TextView) row.findViewById(R.id.game_size)).getText().toString());
		assertEquals("返利20%", ((TextView) row.findViewById(R.id.game_rebate_rate)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.frist_card_layout).getVisibility());
		MyProgress button = (MyProgress) row.findViewById(R.id.detail_game_download);
		assertEquals("下载(12.5M)", button.getText());

		// The download runs: the same row, bound again, shows its progress.
		DownloadInfo download = new DownloadInfo();
		download.status = DownloadInfo.STATUS_RUNNING;
		download.progress = 40;
		download.path = "/nowhere/31.apk";
		GameManager.getInstance().setDownload(info, download);
		assertTrue(row == adapter.getView(0, row, parent));
		assertEquals("已下载40%", button.getText());
		assertEquals(40, button.getProgress());

		// Paused, it offers to go on.
		download.status = DownloadInfo.STATUS_PAUSED;
		GameManager.getInstance().setDownload(info, download);
		adapter.getView(0, row, parent);
		assertEquals("继续", button.getText());

		row.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.garletor.activity.GameDetailActivity", detail.getComponent().getClassName());
		assertEquals(31, detail.getIntExtra("id", 0));
		assertEquals("角色扮演", detail.getStringExtra("category"));
	}

	@Test
	public void downloadListHoldsOnlyGamesWithADownload() {
		game(41);
		GameInfo downloading = game(42);
		DownloadInfo download = new DownloadInfo();
		download.status = DownloadInfo.STATUS_RUNNING;
		download.path = "/nowhere/42.apk";
		GameManager.getInstance().setDownload(downloading, download);

		DownloadAdapter adapter = new DownloadAdapter(activity, null);
		adapter.showTab(DownloadAdapter.DownloadTab.downloading);
		// GameManager is one for the whole run, so games of other tests may be listed too.
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(adapter.getItem(i).getGame().getId());
		}
		assertTrue(ids.contains(42));
		assertFalse(ids.contains(41));
	}

	@Test
	public void openingANoticeMarksItReadInTheLocalDatabase() throws Exception {
		MyApp.db = com.c.a.b_2.a(activity);
		MessageSqlite stored = new MessageSqlite();
		stored.setMid(7);
		stored.setTitle("系统通知");
		MyApp.db.c(stored);
		List<Message> messages = new ArrayList<Message>(Arrays.asList(new GsonBuilder()
				.setDateFormat("yyyy-MM-dd HH:mm:ss").create()
				.fromJson("[{\"id\":7,\"title\":\"系统通知\",\"time\":\"2015-06-01 10:00:00\"}]", Message[].class)));
		MessageAdapter adapter = new MessageAdapter(activity, messages);
		FrameLayout parent = new FrameLayout(activity);

		View row = adapter.getView(0, null, parent);
		assertEquals("2015-06-01", ((TextView) row.findViewById(R.id.message_date)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.dot).getVisibility());

		row.performClick();
		MessageSqlite read = MyApp.db.f(com.c.a.c.c.f.a(MessageSqlite.class).a("mid", "=", 7));
		assertTrue(read.isReaded());
		assertTrue(messages.get(0).isReaded());
		adapter.getView(0, row, parent);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.dot).getVisibility());
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.garletor.activity.MessageInfoActivity", open.getComponent().getClassName());
		assertEquals(7, ((Message) open.getSerializableExtra("message")).getId());
		assertFalse(shadowOf(activity).getNextStartedActivity() != null);
	}
}

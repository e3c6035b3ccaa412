/*
 * Checks single account and task screens against the local StubServer, with seed user 1 signed in
 * before every test. It covers the novice task list and its reward, the online list's applaud, the
 * safe-center labels, field editing, an expired session and the first card's description. Screens
 * load over the network, so each test waits on the activity's own list or field before asserting.
 * The text helper renders one row of list_view through its adapter to read a field, so no
 * scrolling is needed.
 */
package com.garletor.activity;

import static com.garletor.TestSupport.await;
import static com.garletor.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The novice tasks, online list, safe center, profile, an expired session and the first card against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTaskScreensTest extends ServerTest {

	/**
	 * The Robolectric application context, used for preferences and intents.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	/** The session of the seed user 1, who has a profile, questions and two invited friends. */
	@Before
	public void signIn() {
		TestSupport.session(ctx, 1);
	}

	/**
	 * getView with a null convertView builds a new row, so its text reflects the adapter's data at
	 * call time, not an earlier recycled view.
	 */
	static String text(Activity a, int row, int id) {
		ListView list = (ListView) a.findViewById(R.id.list_view);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void noviceTasks_showTheirStates_andAReadyRewardIsTaken() throws Exception {
		final NoviceTaskActivity a = Robolectric.buildActivity(NoviceTaskActivity.class).setup().get();
		await(() -> a.taskList.size() == 4);
		// Row 0 is still to be done and row 1 has a reward ready. Clicking row 1's state claims
		// it, and the test waits for that task's getIfage() to read 0 before rendering the row
		// again.
		assertEquals("上传头像", text(a, 0, R.id.title));
		assertEquals("去完成", text(a, 0, R.id.state));
		assertEquals("领取", text(a, 1, R.id.state));
		ListView list = (ListView) a.findViewById(R.id.list_view);
		list.getAdapter().getView(1, null, list).findViewById(R.id.state).performClick();
		await(() -> a.taskList.get(1).getIfage() == 0);
		assertEquals("已领取", text(a, 1, R.id.state));
	}

	@Test
	public void onLine_listsTheGames_andAnApplaudIsCountedOnce() throws Exception {
		final OnLineActivity a = Robolectric.buildActivity(OnLineActivity.class).setup().get();
		await(() -> a.trailerList.size() == 2);
		assertEquals("仙剑奇缘", text(a, 0, R.id.name));
		// The list gets a 480 by 800 layout before rows are built from it and clicked.
		a.listView.layout(0, 0, 480, 800);
		android.view.View row = a.listView.getAdapter().getView(0, null, a.listView);
		row.findViewById(R.id.like).performClick();
		// Idling 1100 ms of main-looper time runs the delayed work after the click before the
		// count is read. A fresh row shows the like disabled afterwards, so it cannot be counted
		// twice.
		ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("37", ((TextView) row.findViewById(R.id.join_people)).getText().toString());
		await(() -> a.isApplauded(1));
		assertTrue(!a.listView.getAdapter().getView(0, null, a.listView).findViewById(R.id.like).isEnabled());
	}

	@Test
	public void safeCenter_showsWhetherThePasswordAndQuestionsAreSet() throws Exception {
		// isPaypwd false drives the unset pay label. The question label waits on the server, which
		// also makes userQuestion true for user 1.
		InfoPrefs.putBoolean(ctx, "isPaypwd", false);
		final SafeCenterActivity a = Robolectric.buildActivity(SafeCenterActivity.class).setup().get();
		final TextView question = (TextView) a.findViewById(R.id.tv_question);
		await(() -> question.length() > 0);
		assertEquals("已设置", question.getText().toString());
		assertEquals("未设置", ((TextView) a.findViewById(R.id.tv_alipay)).getText().toString());
		assertTrue(InfoPrefs.getBoolean(ctx, "userQuestion", false));
	}

	@Test
	public void editInfo_savesTheFieldOnTheServerAndKeepsIt() throws Exception {
		// Switches the session to user 2, so the server record checked below is user 2's.
		InfoPrefs.putInt(ctx, "u", 2);
		InfoPrefs.putString(ctx, "t", "seed-token-2");
		Intent start = new Intent(ctx, EditInfoActivity.class).putExtra("flag", "idCardNumber");
		final EditInfoActivity a = Robolectric.buildActivity(EditInfoActivity.class, start).setup().get();
		((TextView) a.findViewById(R.id.et_info)).setText("1234");
		a.saveButton.performClick();
		assertTrue(!a.isFinishing());
		((TextView) a.findViewById(R.id.et_info)).setText("110101199202023456");
		a.saveButton.performClick();
		await(a::isFinishing);
		assertEquals("110101199202023456", InfoPrefs.getString(ctx, "idCardNumber", ""));
		assertEquals("110101199202023456",
				server.state.getAsJsonObject("users").getAsJsonObject("2").get("idCardNumber").getAsString());
	}

	@Test
	public void editInfo_sexChoiceSavesAtOnce() throws Exception {
		Intent start = new Intent(ctx, EditInfoActivity.class).putExtra("flag", "sex").putExtra("gender", "男");
		final EditInfoActivity a = Robolectric.buildActivity(EditInfoActivity.class, start).setup().get();
		// Choosing the women box saves at once, without the save button, and stores gender 2.
		a.findViewById(R.id.cb_women).performClick();
		await(a::isFinishing);
		assertEquals("2", InfoPrefs.getString(ctx, "gender", ""));
	}

	@Test
	public void expiredSession_sendsTheUserToLogin() throws Exception {
		// Only the token is replaced, so user 1 is sent with token old. The task list's first
		// request is refused and the screen opens login.
		InfoPrefs.putString(ctx, "t", "old");
		final NoviceTaskActivity a = Robolectric.buildActivity(NoviceTaskActivity.class).setup().get();
		next(a, BenLoginActivity.class);
	}

	@Test
	public void firstCard_tapShowsAndHidesTheDescription() {
		FirstCardActivity a = Robolectric.buildActivity(FirstCardActivity.class).setup().get();
		android.view.View desc = a.findViewById(R.id.first_card_desc_layout);
		// The first tap shows the description and the second hides it again.
		a.findViewById(R.id.first_layout).performClick();
		assertEquals(android.view.View.VISIBLE, desc.getVisibility());
		a.findViewById(R.id.first_layout).performClick();
		assertEquals(android.view.View.GONE, desc.getVisibility());
	}
}

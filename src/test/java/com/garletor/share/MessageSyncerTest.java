/*
 * Feeds pages of Message parsed from JSON to MessageSyncer and inspects the MessageSqlite rows it
 * writes to MyApp.db, looked up by mid, the message id. sync answers true for a page that adds or
 * rewrites rows, and false for a repeat or an empty page. hasUnread is true while a stored row is
 * not marked readed.
 */
package com.garletor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garletor.app.MyApp;
import com.garletor.bean.Message;
import com.garletor.bean.MessageSqlite;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre's local store: sync from the server, unread dot, read state kept. */
@RunWith(RobolectricTestRunner.class)
public class MessageSyncerTest {

	@Before
	public void openDatabase() {
		// As MyApp does at start; each test has a fresh app folder, so a fresh database.
		MyApp.db = com.lidroid.xutils.DbUtils.create(RuntimeEnvironment.getApplication());
	}

	private static List<Message> page(String json) {
		// Gson throws on a time that does not fit this pattern, so the page strings must keep to
		// it.
		return Arrays.asList(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
				.fromJson(json, Message[].class));
	}

	private static MessageSqlite stored(int mid) throws Exception {
		return MyApp.db.findFirst(com.lidroid.xutils.db.sqlite.Selector.from(MessageSqlite.class).where("mid", "=", mid));
	}

	@Test
	public void syncStoresNewMessagesUnreadAndKeepsTheReadState() throws Exception {
		MessageSyncer syncer = new MessageSyncer();
		List<Message> first = page("[{\"id\":7,\"title\":\"系统通知\",\"content\":\"欢迎\",\"time\":\"2015-06-01 10:00:00\"},"
				+ "{\"id\":9,\"title\":\"活动\",\"content\":\"邀请好友\",\"time\":\"2015-06-02 10:00:00\"}]");

		assertTrue(syncer.sync(first));
		assertTrue(syncer.hasUnread());
		assertEquals(2, MyApp.db.findAll(MessageSqlite.class).size());
		// seq follows arrival: message 7 gets 1, message 9 gets 2, and message 12, arriving on a
		// later page, gets 3.
		assertEquals(1, stored(7).getSeq());
		assertEquals(2, stored(9).getSeq());

		// The user opens both messages.
		List<MessageSqlite> all = MyApp.db.findAll(MessageSqlite.class);
		for (MessageSqlite m : all) {
			m.setReaded(true);
			// update with a column name writes only the readed field of each row.
			MyApp.db.update(m, "readed");
		}
		assertFalse(syncer.hasUnread());

		// The same page again changes nothing and keeps them read.
		assertFalse(syncer.sync(first));
		assertFalse(syncer.hasUnread());
		assertEquals(2, MyApp.db.findAll(MessageSqlite.class).size());

		// A new message arrives behind the others, unread; an edited one is rewritten in place.
		List<Message> second = page("[{\"id\":9,\"title\":\"活动\",\"content\":\"邀请好友得奖励\",\"time\":\"2015-06-02 10:00:00\"},"
				+ "{\"id\":12,\"title\":\"提现\",\"content\":\"已到账\",\"time\":\"2015-06-03 10:00:00\"}]");
		assertTrue(syncer.sync(second));
		assertTrue(syncer.hasUnread());
		assertEquals(3, MyApp.db.findAll(MessageSqlite.class).size());
		assertEquals("邀请好友得奖励", stored(9).getContent());
		// The rewritten message 9 keeps its read flag; only its content changes.
		assertTrue(stored(9).isReaded());
		assertFalse(stored(12).isReaded());
		assertEquals(3, stored(12).getSeq());
	}

	@Test
	public void anEmptyPageLeavesTheStoreAlone() throws Exception {
		assertFalse(new MessageSyncer().sync(page("[]")));
		assertFalse(new MessageSyncer().hasUnread());
	}

	@Test
	public void theFirstMessageInAnEmptiedStoreTakesSeqOne() throws Exception {
		MessageSqlite old = new MessageSqlite();
		old.setTitle("旧");
		old.setContent("旧");
		MyApp.db.save(old);
		MyApp.db.delete(old);
		// The saved and deleted row leaves the table empty again, and the first synced message
		// must still take seq 1, whatever id the database hands out next.
		assertTrue(new MessageSyncer().sync(page("[{\"id\":3,\"title\":\"系统通知\",\"content\":\"欢迎\",\"time\":\"2015-06-01 10:00:00\"}]")));
		assertEquals(1, stored(3).getSeq());
	}
}

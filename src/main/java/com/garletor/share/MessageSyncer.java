/*
 * Merges a list of messages from the server into the local MessageSqlite table and reports whether
 * anything unread arrived. A server message whose id matches a stored row's mid overwrites that
 * row's title, content and time, but the row keeps its id, read flag and seq. Every other server
 * message is saved as a new unread row. sync loads all stored rows and hands them to syncMessages,
 * and hasUnread checks the table for any row still marked unread.
 */
package com.garletor.share;

import com.garletor.app.MyApp;
import com.garletor.bean.Message;
import com.garletor.bean.MessageSqlite;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageSyncer {

	/**
	 * server must not be null. A null local list means nothing is stored, so every server message
	 * is saved as new.
	 */
	public boolean syncMessages(List<Message> server, List<MessageSqlite> local) {
		List<Message> newMessages = new ArrayList<Message>();
		boolean hasUnread = false;
		// An empty server list changes nothing and returns false.
		if (server.size() == 0) {
			return hasUnread;
		}
		newMessages.addAll(server);
		if (local != null) {
			for (int i = 0; i < server.size(); i++) {
				for (int j = 0; j < local.size(); j++) {
					if (server.get(i).getId() == local.get(j).getMid()) {
						MessageSqlite m = new MessageSqlite();
						m.setContent(server.get(i).getContent());
						m.setTime(server.get(i).getTime());
						m.setTitle(server.get(i).getTitle());
						m.setMid(server.get(i).getId());
						// A changed content or title makes the result true, even though the row
						// keeps its stored read flag.
						if (!server.get(i).getContent()
								.equals(local.get(j).getContent())
								|| !server.get(i).getTitle()
										.equals(local.get(j).getTitle())) {
							hasUnread = true;
						}
						m.setId(local.get(j).getId());
						m.setReaded(local.get(j).isReaded());
						m.setSeq(local.get(j).getSeq());
						try {
							MyApp.db.update(m, new String[0]);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Dropping matched ids leaves in newMessages only the server messages that have
						// no stored row.
						for (int k = 0; k < newMessages.size(); k++) {
							if (newMessages.get(k).getId() == local.get(j).getMid()) {
								newMessages.remove(k);
							}
						}
					}
				}
			}
		}

		// Any new message makes the result true; otherwise it is true only when a matched message
		// changed.
		if (newMessages.size() != 0) {
			for (int i = 0; i < newMessages.size(); i++) {
				// maxSeq is queried again after each save, so new rows get rising seq values: with
				// a stored maximum of 5 and both saves succeeding, two new messages get 6 and 7.
				int seq = maxSeq();
				MessageSqlite m = new MessageSqlite();
				m.setContent(newMessages.get(i).getContent());
				m.setTime(newMessages.get(i).getTime());
				m.setTitle(newMessages.get(i).getTitle());
				m.setMid(newMessages.get(i).getId());
				m.setSeq(seq + 1);
				m.setId(0L);
				m.setReaded(false);
				try {
					MyApp.db.save(m);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		return hasUnread;
	}

	/**
	 * Returns the highest seq among stored messages, or 0 when none is stored or the query fails.
	 */
	private int maxSeq() {
		int max = 0;
		List<MessageSqlite> list = null;
		try {
			list = MyApp.db.findAll(Selector.from(MessageSqlite.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			List<Integer> seqs = new ArrayList<Integer>();
			for (int i = 0; i < list.size(); i++) {
				seqs.add(list.get(i).getSeq());
			}
			max = Collections.max(seqs);
		}
		return max;
	}

	public boolean hasUnread() {
		boolean hasUnread = false;
		List<MessageSqlite> list = null;
		try {
			// Rows whose readed column holds 0 are the unread ones; a failed query counts as no
			// unread rows.
			list = MyApp.db.findAll(Selector.from(MessageSqlite.class).where(
					"readed", "=", "0"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			hasUnread = true;
		}
		return hasUnread;
	}

	public boolean sync(List<Message> list) {
		boolean hasUnread = false;
		try {
			// If loading the stored rows fails, the result is false and the table is left
			// untouched.
			hasUnread = syncMessages(list, MyApp.db.findAll(Selector
					.from(MessageSqlite.class)));
		} catch (DbException e) {
			hasUnread = false;
			e.printStackTrace();
		}
		return hasUnread;
	}
}

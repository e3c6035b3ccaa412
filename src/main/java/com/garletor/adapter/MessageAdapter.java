/*
 * Shows Message rows. A click marks the in-memory message read and finds its MessageSqlite record
 * by "mid" to mark it read too. It then redraws, signals ApiConfig that the unread count changed,
 * and starts MessageInfoActivity with the message.
 */
package com.garletor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletor.activity.MessageInfoActivity;
import com.garletor.app.MyApp;
import com.garletor.bean.Message;
import com.garletor.bean.MessageSqlite;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The notices: title, date and an unread dot. A click marks the notice read, in the list and in
 * the local database, and opens it.
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<Message> messages;

	public MessageAdapter(Context context, List<Message> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Message getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);
		}
		Message message = getItem(position);
		((TextView) convertView.findViewById(R.id.message_title)).setText(message.getTitle());
		((TextView) convertView.findViewById(R.id.message_date)).setText(
				message.getTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(message.getTime()));
		// INVISIBLE rather than GONE keeps the dot's space, so read and unread titles line up.
		convertView.findViewById(R.id.dot).setVisibility(message.isReaded() ? View.INVISIBLE : View.VISIBLE);
		convertView.setOnClickListener(new MessageClickListener(message));
		return convertView;
	}

	/** Marks the notice read and opens it. */
	private class MessageClickListener implements View.OnClickListener {
		private final Message message;

		MessageClickListener(Message message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			// The in-memory flag changes first, so the row loses its dot even if the database
			// write fails.
			message.setReaded(true);
			try {
				// Only the "readed" column is written; a message with no stored record is marked
				// read in memory alone.
				MessageSqlite m = MyApp.db.findFirst(Selector.from(MessageSqlite.class).where("mid", "=", message.getId()));
				if (m != null) {
					m.setReaded(true);
					MyApp.db.update(m, "readed");
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
			// Signalled after both copies are marked read and before the message opens.
			ApiConfig.getInstance(context).unreadChanged();
			context.startActivity(new Intent(context, MessageInfoActivity.class)
					.putExtra("message", message));
		}
	}
}

/*
 * Local table row mirroring a server Message, which xUtils' DbUtils maps to the table named
 * message. Unlike Message it has setters for the stored fields, so the app can build the row
 * itself from a parsed notice.
 */
package com.garletor.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * A server message kept in the local database with its read state; mid is the server's id, seq
 * the order in which it arrived.
 */
@Table(name = "message")
public class MessageSqlite {
	/**
	 * Local row key, separate from mid; a server message is matched by mid, not by this id.
	 */
	private long id;
	private int mid;
	private String title;
	private String content;
	private Date time;
	private int seq;
	private boolean readed;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * time has a setter but no getter in this class.
	 */
	public void setTime(Date time) {
		this.time = time;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}
}

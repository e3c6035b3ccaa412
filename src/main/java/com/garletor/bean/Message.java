/*
 * Notice parsed from the server's message list. Every field except readed is read-only; readed is
 * the one value the app sets itself from its local copy.
 */
package com.garletor.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A notice from the server; readed is the local read state, kept in MessageSqlite.
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int type;
	private String title;
	private String content;
	private Date time;
	private boolean readed;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Date getTime() {
		return time;
	}

	public boolean isReaded() {
		return readed;
	}

	/**
	 * The only setter, so the read mark can be merged in after parsing without touching the other
	 * fields.
	 */
	public void setReaded(boolean readed) {
		this.readed = readed;
	}
}

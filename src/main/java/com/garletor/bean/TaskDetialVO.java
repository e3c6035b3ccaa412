/*
 * Read-only sub-task parsed from the server; TaskDetialSqlite holds the same five fields plus
 * local state.
 */
package com.garletor.bean;

/** A sub-task: its reward, the minutes of play it asks (longTime) and whether the user has done it (ifage). */
public class TaskDetialVO {
	private int id;
	private String title;
	private double amount;
	private long longTime;
	private boolean ifage;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public double getAmount() {
		return amount;
	}

	public long getLongTime() {
		return longTime;
	}

	public boolean isIfage() {
		return ifage;
	}
}

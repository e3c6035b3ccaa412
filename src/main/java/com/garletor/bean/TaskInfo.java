/*
 * Read-only task parsed from the server, one class for two kinds of task. A game task fills name,
 * gameId, size and people; a share task fills title and number. The fields of the other kind may
 * stay at their defaults, null or 0. It is Serializable so it can go in an Intent.
 */
package com.garletor.bean;

import java.io.Serializable;

/** A game task (name, game, size, people) or a share task (title, number); it travels in an Intent. */
public class TaskInfo implements Serializable {
	private int id;
	private int gameId;
	private String name;
	private String title;
	private String icon;
	private String content;
	private double size;
	private double amount;
	private double receiveAmount;
	private int people;
	private int number;

	public int getId() {
		return id;
	}

	public int getGameId() {
		return gameId;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}

	public double getSize() {
		return size;
	}

	public double getAmount() {
		return amount;
	}

	public double getReceiveAmount() {
		return receiveAmount;
	}

	public int getPeople() {
		return people;
	}

	public int getNumber() {
		return number;
	}
}

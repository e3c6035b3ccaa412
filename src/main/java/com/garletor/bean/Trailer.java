/*
 * Read-only entry: time stays a String as sent rather than a Date, and praise is an int count.
 */
package com.garletor.bean;

/** A game of the online list: when it comes online and how many users applaud it. */
public class Trailer {
	private int id;
	private String name;
	private String icon;
	private String time;
	private int praise;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getTime() {
		return time;
	}

	public int getPraise() {
		return praise;
	}
}

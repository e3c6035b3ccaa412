package com.garletor.bean;

/**
 * An event notice shown at start; its page is explore/messageUp?tid=id.
 */
public class UpMessage {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}

/*
 * Read-only friend entry holding both nikename and name, plus photo and mobile, all strings as the
 * server sends them.
 */
package com.garletor.bean;

/** A friend lately invited. */
public class UpdateFriends {
	private String photo;
	private String nikename;
	private String name;
	private String mobile;

	public String getPhoto() {
		return photo;
	}

	public String getNikename() {
		return nikename;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}
}

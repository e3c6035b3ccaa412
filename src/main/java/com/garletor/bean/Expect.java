/*
 * Mutable holder the app builds itself before saving. It has setters for id and name, but only id
 * can be read back.
 */
package com.garletor.bean;

/** A game of the online list that the user applauded, kept in the local database. */
public class Expect {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}

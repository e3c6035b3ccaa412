/*
 * Read-only game entry. nameCode arrives precomputed with the game, so the letter index needs no
 * name conversion on the device.
 */
package com.garletor.bean;

/** A game whose accounts can be sold; nameCode is its name's initial letters, for the letter index. */
public class TradeGame {
	private int id;
	private String name;
	private String icon;
	private String nameCode;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getNameCode() {
		return nameCode;
	}
}

/*
 * Read-only gift pack parsed from the server, used in two shapes: a pack of one game, or a game
 * entry in a list of all packs. Only getters exist, so values come from deserialization. It is
 * Serializable so it can travel inside a Game.
 */
package com.garletor.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A gift pack of a game. In the lists of all packs an entry stands for a game: name and icon are
 * the game's and total counts its packs. In the user's packs sn is the code received and type
 * tells how: "ZC" claimed, "TH" taken from the codes already handed out.
 */
public class GamePacksInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int gameId;
	private String name;
	private String icon;
	private String packContent;
	private int price;
	private int yuNumber;
	private int total;
	/**
	 * Both are mutable Date objects returned by reference, so a caller that changes one changes
	 * this pack's value.
	 */
	private Date startTime;
	private Date endTime;
	/**
	 * sn and type belong to the user's own packs; the other lists may leave them null.
	 */
	private String sn;
	private String type;

	public int getId() {
		return id;
	}

	public int getGameId() {
		return gameId;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getPackContent() {
		return packContent;
	}

	/** The points a pack costs; 0 is free. */
	public int getPrice() {
		return price;
	}

	/** The codes left. */
	public int getYuNumber() {
		return yuNumber;
	}

	public int getTotal() {
		return total;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getSn() {
		return sn;
	}

	public String getType() {
		return type;
	}
}

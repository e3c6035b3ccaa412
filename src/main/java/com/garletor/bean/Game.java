/*
 * Read-only game record parsed from the server; with getters only and no setters, every field
 * comes from deserialization. It is Serializable, so its nested Server and GamePacksInfo lists
 * must be Serializable too, and both are.
 */
package com.garletor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A game of the catalogue as the server sends it: what the lists, the detail screen and the
 * download need.
 */
public class Game implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String icon;
	private String packageName;
	private String version;
	/**
	 * A double, so fractional sizes are kept as sent.
	 */
	private double size;
	private String downloadUrl;
	private int downloadCount;
	private String showCategory;
	private String intro;
	private double rebatePercent;
	private double firstRebatePercent;
	private double sectionAmount;
	/**
	 * A primitive boolean, so it is false unless the parsed answer sets it.
	 */
	private boolean noFirstcard;
	/**
	 * These lists may be null when the server leaves them out; their getters return the same list
	 * objects, not copies.
	 */
	private List<String> screenshots;
	private List<Server> server;
	private List<GamePacksInfo> gamegift;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersion() {
		return version;
	}

	/** The package size in MB. */
	public double getSize() {
		return size;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	/** The id of the game's category, as text. */
	public String getShowCategory() {
		return showCategory;
	}

	public String getIntro() {
		return intro;
	}

	public double getRebatePercent() {
		return rebatePercent;
	}

	public double getFirstRebatePercent() {
		return firstRebatePercent;
	}

	/** The top-up amount from which the first-charge rebate applies. */
	public double getSectionAmount() {
		return sectionAmount;
	}

	public boolean isNoFirstcard() {
		return noFirstcard;
	}

	public List<String> getScreenshots() {
		return screenshots;
	}

	public List<Server> getServer() {
		return server;
	}

	public List<GamePacksInfo> getGamegift() {
		return gamegift;
	}
}

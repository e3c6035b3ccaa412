/*
 * Row mapped by the xUtils annotations to the trade table, holding a game's id, name, name initial
 * code and icon; @Unique on gameId limits the table to one row per game.
 */
package com.garletor.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

@Table(name="trade")
public class TradeSqlite{
	/**id*/
	@Column(column="id")
    private int id;
	
	/**游戏id*/
	@Column(column="gameId")
	@Unique
    private int gameId;
	
	/**游戏名称*/
	@Column(column="name")
    private String name;
	
	/**游戏名称首字母*/
	@Column(column="nameCode")
	private String nameCode;
	
	/**游戏图标*/
	@Column(column="icon")
	private String icon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * nameCode is stored apart from name; nothing here derives it, so the caller must keep the two
	 * in step.
	 */
	public String getNameCode() {
		return nameCode;
	}

	public void setNameCode(String nameCode) {
		this.nameCode = nameCode;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Quotes the string columns, so an empty value shows as '' and a null one as 'null'.
	 */
	@Override
	public String toString() {
		return "TradeSqlite{id=" + id + ", gameId=" + gameId + ", name='"
				+ name + "', nameCode='" + nameCode + "', icon='" + icon + "'}";
	}
}

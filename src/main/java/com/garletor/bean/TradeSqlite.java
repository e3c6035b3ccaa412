package com.garletor.bean;

import com.c.a.c.a.b_2;
import com.c.a.c.a.h;
import com.c.a.c.a.j;

@h(a="trade")
public class TradeSqlite{
	/**id*/
	@b_2(a="id")
    private int id;
	
	/**游戏id*/
	@b_2(a="gameId")
	@j
    private int gameId;
	
	/**游戏名称*/
	@b_2(a="name")
    private String name;
	
	/**游戏名称首字母*/
	@b_2(a="nameCode")
	private String nameCode;
	
	/**游戏图标*/
	@b_2(a="icon")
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
	 * nameCode is stored as given; nothing here derives it from name or keeps the two in step.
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

	@Override
	public String toString() {
		return "TradeSqlite{id=" + id + ", gameId=" + gameId + ", name='"
				+ name + "', nameCode='" + nameCode + "', icon='" + icon + "'}";
	}
}

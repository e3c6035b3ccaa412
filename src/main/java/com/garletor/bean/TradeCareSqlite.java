package com.garletor.bean;

import com.c.a.c.a.b_2;
import com.c.a.c.a.h;
import com.c.a.c.a.j;

/**
 * 关注数据库
 */
@h(a="trade_care")
public class TradeCareSqlite{
	/**id*/
	@b_2(a="id")
    private int id;
	
	/**游戏id*/
	@b_2(a="gameId")
	@j
    private int gameId;
	
	/**是否关注*/
	@b_2(a="isCare")
    private boolean isCare;

	/**
	 * Renaming a field leaves the string in its annotation unchanged, so the two can drift apart.
	 */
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

	/**
	 * Field isCare yields the accessors isCare() and setCare().
	 */
	public boolean isCare() {
		return isCare;
	}

	public void setCare(boolean isCare) {
		this.isCare = isCare;
	}

	@Override
	public String toString() {
		return "TradeCareSqlite{id=" + id + ", gameId=" + gameId
				+ ", isCare=" + isCare + "}";
	}

	
}

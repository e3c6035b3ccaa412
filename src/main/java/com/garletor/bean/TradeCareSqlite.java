/*
 * Row mapped by the xUtils database annotations to the trade_care table, holding a game id and a
 * care flag; @Unique on gameId lets the table hold at most one row per game.
 */
package com.garletor.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

/**
 * 关注数据库
 */
@Table(name="trade_care")
public class TradeCareSqlite{
	/**id*/
	@Column(column="id")
    private int id;
	
	/**游戏id*/
	@Column(column="gameId")
	@Unique
    private int gameId;
	
	/**是否关注*/
	@Column(column="isCare")
    private boolean isCare;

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

	public boolean isCare() {
		return isCare;
	}

	/**
	 * Named setCare to pair with the isCare getter.
	 */
	public void setCare(boolean isCare) {
		this.isCare = isCare;
	}

	@Override
	public String toString() {
		return "TradeCareSqlite{id=" + id + ", gameId=" + gameId
				+ ", isCare=" + isCare + "}";
	}

	
}

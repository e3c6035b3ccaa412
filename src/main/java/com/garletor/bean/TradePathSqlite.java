/*
 * Row mapped by the xUtils annotations to the trade_image_path table, linking a game id and role
 * name to one image path. No column is marked unique here, so one game or role can own many rows,
 * one per path.
 */
package com.garletor.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 拍照数据库
 */
@Table(name="trade_image_path")
public class TradePathSqlite{
	/**id*/
	@Column(column="id")
    private int id;
	
	/**游戏id*/
	@Column(column="gameId")
    private int gameId;
	
	/**角色名*/
	@Column(column="roleName")
    private String roleName;
	
	/**图片路径*/
	@Column(column="path")
	private String path;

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

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * The path string as stored; nothing checks that it exists on disk.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return "TradePathSqlite{id=" + id + ", gameId=" + gameId
				+ ", roleName='" + roleName + "', path='" + path + "'}";
	}
  
}

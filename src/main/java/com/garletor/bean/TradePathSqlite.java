package com.garletor.bean;

import com.c.a.c.a.b_2;
import com.c.a.c.a.h;

/**
 * 拍照数据库
 */
@h(a="trade_image_path")
public class TradePathSqlite{
	/**id*/
	@b_2(a="id")
    private int id;
	
	/**游戏id*/
	@b_2(a="gameId")
    private int gameId;
	
	/**角色名*/
	@b_2(a="roleName")
    private String roleName;
	
	/**图片路径*/
	@b_2(a="path")
	private String path;

	/**
	 * Annotation strings repeat the field names and are not updated when a field is renamed.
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

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Strings are wrapped in single quotes; a null prints as 'null', the same as the text "null".
	 */
	@Override
	public String toString() {
		return "TradePathSqlite{id=" + id + ", gameId=" + gameId
				+ ", roleName='" + roleName + "', path='" + path + "'}";
	}
  
}

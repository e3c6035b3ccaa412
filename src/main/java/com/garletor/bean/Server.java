/*
 * Read-only server entry of a Game. It is Serializable so that a Game holding a list of servers
 * can itself be serialized.
 */
package com.garletor.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A game server and the time it opens.
 */
public class Server implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serverName;
	private Date openTime;

	public String getServerName() {
		return serverName;
	}

	public Date getOpenTime() {
		return openTime;
	}
}

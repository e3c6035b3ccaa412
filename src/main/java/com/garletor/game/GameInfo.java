/*
 * Pairs a Game with the state number that GameManager.refresh derives and with the game's latest
 * download. Only classes in this package can replace the game or the download, while the state
 * setter is public. The download is transient, so a deserialized GameInfo has none and
 * getDownloadId gives 0 until it is set again.
 */
package com.garletor.game;

import com.garletor.bean.Game;
import com.garletor.fulibao.common.model.DownloadInfo;

import java.io.Serializable;

/**
 * A game with what the app knows of it on this device: its state (GameManager's rules) and its
 * download. The state: 0 neither downloaded nor installed, 1 download paused, 2 download failed,
 * 3 downloading, 9 package downloaded, 10 an older version installed, 11 installed.
 */
public class GameInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Game game;
	private int state;
	private transient DownloadInfo downloadInfo;

	GameInfo(Game game) {
		this.game = game;
	}

	public Game getGame() {
		return game;
	}

	void setGame(Game game) {
		this.game = game;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	/** The id of the game's download, 0 when there is none. */
	public long getDownloadId() {
		return downloadInfo == null ? 0 : downloadInfo.id;
	}
}

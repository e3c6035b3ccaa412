/*
 * On each tap, checks GameManager's download rule. It then either starts the download of the game
 * with gameId through the given DownloadManager, or shows a toast.
 */
package com.garletor.listener;

import android.content.Context;
import android.view.View;

import com.garletor.fulibao.common.download.DownloadManager;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.game.GameManager;

/**
 * Starts downloading the game's package, when downloading is allowed now.
 */
public class DownloadClickListener2 extends DownloadClickListener {
	private final Context context;
	private final int gameId;
	private final DownloadManager manager;

	public DownloadClickListener2(Context context, int gameId, DownloadManager manager) {
		this.context = context;
		this.gameId = gameId;
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		GameManager games = GameManager.getInstance();
		if (games.isDownloadAllowed(context)) {
			manager.start(games.getGameInfo(gameId).getGame());
		} else {
			// The toast asks the user to switch to WLAN and try again.
			ToastUtil.show(context, "请切换到Wlan后重试", false);
		}
	}
}

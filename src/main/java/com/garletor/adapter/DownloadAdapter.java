/*
 * Rebuilds its own SparseArray from GameManager's games on every showTab and then redraws. It
 * keeps only the games with download info, under their original keys. It registers as an Observer
 * on ApiConfig in the constructor, so every notice reruns showTab with the last tab.
 */
package com.garletor.adapter;

import android.app.Activity;
import android.util.SparseArray;

import com.garletor.fulibao.ApiConfig;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.layout.DownloadHolder;

import java.util.Observable;
import java.util.Observer;

/**
 * The download screen's list: a game row for each game that has a download, whose button pauses,
 * resumes, installs or opens it. The rows follow ApiConfig's notices.
 */
public class DownloadAdapter extends BaseGameAdapter implements Observer {
	public enum DownloadTab {
		downloading
	}

	private DownloadTab tab;

	public DownloadAdapter(Activity activity, DownloadHolder holder) {
		// Starts empty; nothing shows until showTab or a notice fills it.
		super(activity, new SparseArray<GameInfo>());
		ApiConfig.getInstance(activity).addObserver(this);
	}

	public void showTab(DownloadTab tab) {
		this.tab = tab;
		SparseArray<GameInfo> games = GameManager.getInstance().getGameArray();
		itemArray.clear();
		for (int i = 0; i < games.size(); i++) {
			if (games.valueAt(i).getDownloadInfo() != null) {
				// append keeps the keys ascending, because the source array is walked in key
				// order.
				itemArray.append(games.keyAt(i), games.valueAt(i));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void update(Observable observable, Object data) {
		showTab(tab);
	}
}

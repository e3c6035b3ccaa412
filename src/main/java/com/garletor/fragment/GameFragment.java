/*
 * Inflates a layout, then looks up a GameInfo from GameManager by the "gameId" argument and keeps
 * it in gameInfo. The view is returned without using that value.
 */
package com.garletor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletor.fulibao.R;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;

/**
 * 按参数中的游戏ID加载游戏信息的界面
 */
public class GameFragment extends Fragment {
	
	private GameInfo gameInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout params of the XML root are not applied.
		View v = inflater.inflate(R.layout.fragment_activity, null);
		loadGameInfo(v);
		return v;
	}
	/**
	 * gameInfo stays null when getArguments() returns null. A missing "gameId" reads as 0.
	 */
	private void loadGameInfo(View v) {
		Bundle args = getArguments();
		if(args!=null){
			int gamesId = args.getInt("gameId");
			gameInfo = GameManager.getInstance().getGameInfo(gamesId);
		}
	}

	
	
	
	
	
}

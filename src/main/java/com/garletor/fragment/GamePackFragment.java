/*
 * Shows two tabs of packs for one game. showReceiveTab puts a GamePacksFragment2 into the
 * activity's R.id.containter, and showTaoTab puts a GamePacksFragment there; each child gets the
 * game's id. The game comes from GameManager using the "gameId" argument, and the receive tab
 * opens first. The tab on screen is disabled, so only the other one responds to taps.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;

public class GamePackFragment extends Fragment implements OnClickListener {
	private GameInfo game;
	private TextView receiveTab, taoTab;
	private int gameId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gamepack, null);
		initViews(view);
		bindClickListeners(view);
		return view;
	}

	private void initViews(View view) {
		receiveTab = (TextView) view.findViewById(R.id.already_receive);
		taoTab = (TextView) view.findViewById(R.id.already_tao);
		// showReceiveTab reads game, so the fragment needs a "gameId" argument that
		// GameManager knows.
		Bundle bundle = getArguments();
		if (bundle != null) {
			gameId = bundle.getInt("gameId");
			game = GameManager.getInstance().getGameInfo(gameId);
		}
		showReceiveTab();
	}

	private void bindClickListeners(View view) {
		receiveTab.setOnClickListener(this);
		taoTab.setOnClickListener(this);
	}

	// Sends the "packs" broadcast whenever this state changes
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can run before the fragment is attached, when getActivity() returns
		// null. The resulting exception is caught and printed, so no broadcast is sent.
		try {
			getActivity().sendBroadcast(new Intent("packs"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.already_receive:
			showReceiveTab();
			break;
		case R.id.already_tao:
			showTaoTab();
			break;
		default:
			break;
		}
	}

	private void showReceiveTab() {
		receiveTab.setEnabled(false);
		taoTab.setEnabled(true);
		Bundle bundleRec = new Bundle();
		// The id passed on comes from the looked-up game, not from the stored gameId field.
		bundleRec.putInt("gameId", game.getGame().getId());
		GamePacksFragment2 receiveFragment = new GamePacksFragment2();
		receiveFragment.setArguments(bundleRec);
		// The replace uses the activity's fragment manager, so the container must exist in the
		// activity's layout.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.containter, receiveFragment).commit();
	}

	private void showTaoTab() {
		taoTab.setEnabled(false);
		receiveTab.setEnabled(true);
		GamePacksFragment taoFragment = new GamePacksFragment();
		Bundle bundleTao = new Bundle();
		bundleTao.putInt("gameId", game.getGame().getId());
		taoFragment.setArguments(bundleTao);
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.containter, taoFragment).commit();
	}
}

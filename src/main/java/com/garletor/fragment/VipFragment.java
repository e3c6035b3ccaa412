/*
 * Shows VIP rebate terms for the game whose id arrives in the gameId argument. onCreateView looks
 * the game up in GameManager and picks a layout from it. initViews then fills three text lines
 * from a copy refreshed through ApiConfig, using the game's section amount and first rebate
 * percent. Touches on the scroll view are reported through ScrollTouchListener, and each call to
 * setUserVisibleHint sends a vip broadcast.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garletor.activity.BaseFragment;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.util.ToastUtil;

public class VipFragment extends BaseFragment {

	private int gameId;
	private GameInfo gameInfo;
	ScrollView scrollView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view;
		Bundle bundle = getArguments();
		if (bundle != null) {
			gameId = bundle.getInt("gameId");
			gameInfo = GameManager.getInstance().getGameInfo(gameId);
		}
		
		// Layout choice: fragment_vip when the game has isNoFirstcard set, fragment_vip1
		// otherwise, also when no game or an unknown one is given.
		if(gameInfo != null && gameInfo.getGame().isNoFirstcard()){
			view = inflater.inflate(R.layout.fragment_vip, container,false);
		}else{
			view = inflater.inflate(R.layout.fragment_vip1, container,false);
		}
		
		initViews(view);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("gameId", gameId);
		super.onSaveInstanceState(outState);
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can run while the fragment is detached and getActivity returns null;
		// the catch keeps that exception from escaping.
		try {
			getActivity().sendBroadcast(new Intent("vip"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initViews(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.scrollView1);
		// scrollView is package-visible, which lets the listener read it on each touch.
		scrollView.setOnTouchListener(new ScrollTouchListener(this));
		TextView tv_tq2_1 = (TextView) view.findViewById(R.id.tv_tq2_1);
		TextView tv_tq2_2 = (TextView) view.findViewById(R.id.tv_tq2_2);
		TextView tv_tq2_3 = (TextView) view.findViewById(R.id.tv_tq2_3);
		if(getArguments() != null && gameInfo != null){
			// gameInfo is replaced by the copy from ApiConfig only when the arguments name a known game.
			gameInfo = ApiConfig.getInstance(getActivity()).refreshGame(gameInfo);
			if (gameInfo == null) {
				ToastUtil.show(getActivity(),"mUserGame  is null!", true);
			}
			tv_tq2_1.setText("下载返利宝内的游戏");
			// Both values are cast to int, which drops their decimals; for example, a section
			// amount of 100.0 and a percent of 5.5 show as 100 and 5.
			tv_tq2_2.setText("充值满"+(int)gameInfo.getGame().getSectionAmount()+"元返利"+(int)gameInfo.getGame().getFirstRebatePercent()+"%平台币");
			tv_tq2_3.setText("平台币可1:1进行充值");
		}
	}

	
	
}

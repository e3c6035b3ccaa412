/*
 * Shows the user's games. It requests the game list from the server, keeps only entries whose
 * package name matches an app in MyApp.installedApps, and lists them through GameAdapter. The
 * request is sent in initViews, and LoadingHelper covers the screen until onResponse handles
 * request code 113 or onError offers a retry. Each matched game is registered with GameManager and
 * given a state by comparing the installed version with the listed one.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.adapter.GameAdapter;
import com.garletor.app.MyApp;
import com.garletor.bean.AppInfo;
import com.garletor.bean.Game;
import com.garletor.bean.MsgGames;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.loader.LoadingHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.json.JSONObject;

/**
 * 我的游戏界面
 */
public class MyGameActivity extends BaseActivity implements View.OnClickListener,
		ResponseListener {

	private ListView gameList;

	private View noGameView;

	// 安装的游戏列表
	private List<AppInfo> installedApps = new ArrayList<AppInfo>();

	/**
	 * Appended on every response and never cleared, while matchedGames is cleared and rebuilt from
	 * it each time.
	 */
	private ArrayList<Game> allGames = new ArrayList<Game>();

	private ArrayList<Game> matchedGames = new ArrayList<Game>();

	private LoadingHelper loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_game);
		initViews();
		setClickListeners();
	}

	private void initViews() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		gameList = (ListView) findViewById(R.id.listView1);
		noGameView = findViewById(R.id.no_game);
		titleName.setText("我的游戏");

		// 获取数据
		ApiClient.getMyGames(getApplicationContext(), this);
		// The loader is created after the request is issued. Its MyGameCallback is what the retry
		// view drives.
		loader = new LoadingHelper();
		loader.init(this, (ViewGroup) findViewById(R.id.main_view), new MyGameCallback(this));
		loader.showLoading();
	}

	private void setClickListeners() {
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		}
	}

	@Override
	public void onResponse(int requestCode, Object body, boolean fromCache) {
		if (requestCode == 113) {
			JSONObject result = (JSONObject) body;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			MsgGames data = gson
					.fromJson(result.toString(), MsgGames.class);

			GameManager gm = GameManager.getInstance();

			// Matching is a nested scan over every game and every installed app, so a package that
			// appears twice among installed apps is added twice.
			if (data.isSucceed() && data != null) {
				List<Game> list = data.getData().getList();
				allGames.addAll(list);
				installedApps = MyApp.installedApps;
				matchedGames.clear();
				for (int i = 0; i < allGames.size(); i++) {
					for (int j = 0; j < installedApps.size(); j++) {
						if (installedApps.get(j).packageName
								                   .equals(allGames.get(i).getPackageName())) {
							matchedGames.add(allGames.get(i));
						}
					}
				}
				if (matchedGames.size() > 0) {
					gameList.setVisibility(View.VISIBLE);
					noGameView.setVisibility(View.GONE);

					// Keyed by game id. SparseArray.append is cheapest when ids arrive in
					// ascending order and otherwise behaves like put.
					SparseArray<GameInfo> gInfos = new SparseArray<GameInfo>();

					for (int i = 0; i < matchedGames.size(); i++) {
						GameInfo gameInfo = gm.addGame(
								matchedGames.get(i));
						Assert.assertNotNull(gameInfo);
						// A second scan finds the installed copy again to read its versionName for
						// the state check below.
						for (int j = 0; j < installedApps.size(); j++) {
							if (matchedGames.get(i).getPackageName()
									          .equals(installedApps.get(j).packageName)) {
								if (matchedGames.get(i).getName()
										          .contains("奇迹")) {
									System.out.println();
								}
								// State 11 when the installed versionName is the listed
								// version or newer, otherwise 10.
								if (GameManager.compareVersions(installedApps.get(j).versionName,
										          matchedGames.get(i).getVersion()) >= 0) {
									gameInfo.setState(11);
								} else {
									gameInfo.setState(10);
								}
							}
						}
						gInfos.append(matchedGames.get(i).getId(),
								gameInfo);
					}
					GameAdapter myGameAdapter = new GameAdapter(this,
							gInfos);
					gameList.setAdapter(myGameAdapter);
				} else {
					gameList.setVisibility(View.GONE);
					noGameView.setVisibility(View.VISIBLE);
				}
			}
			// Hidden for any code-113 response, including an unsuccessful one that leaves the list
			// untouched.
			loader.hideLoading();
		}
	}

	@Override
	public void onError(int requestCode, int errorCode) {
		// Every error, whatever its code, shows the network toast and switches the loader to its
		// retry view.
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
		loader.showRetry();
	}
}

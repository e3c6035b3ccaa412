/*
 * Shows a paged list of games in one of two modes, chosen by the "flag" extra. "normalGames" calls
 * getCategoryGames with the fixed argument 9, and "rebteatGames" calls requestGamesByType with
 * "new"; each asks for the pager's current page whenever the PageLoader calls onLoadMore. Each
 * page reply skips games whose id is already listed, registers the rest with GameManager, saves
 * the page through ApiConfig and sets a fresh adapter before telling the pager the load is done. A
 * reply for page 1 clears the list first. For its whole lifetime the activity also observes
 * ApiConfig and refreshes the downloading-count badge on each notification.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.adapter.GameListAdapter;
import com.garletor.adapter.ItemListAdapter;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;
import com.garletor.bean.Game;
import com.garletor.bean.MsgGames;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class GamesActivity extends BaseActivity implements View.OnClickListener, LoadMoreListener, ResponseListener, Observer{
	private ListView gamesListView;
	private ApiConfig apiConfig;
	PageLoader pager;
	String flag;
	private LoadingHelper loader;
	private TextView downloadCountView;
	/**
	 * Filled only by 122 replies, that is, the "rebteatGames" mode.
	 */
	private List<GameInfo> recommendGames = new ArrayList<>();
	private List<GameInfo> normalGames = new ArrayList<>();
	/**
	 * Maps list position to GameInfo for ItemListAdapter. Keys run 0, 1, 2 and so on in the order
	 * games were added, in step with normalGames.
	 */
	private SparseArray<GameInfo> gamesByIndex = new SparseArray<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normals_games);
		apiConfig = ApiConfig.getInstance(this);
		initViews();
		bindClickListeners();
		
	}

	private void initViews() {
		// After this, update() runs on each ApiConfig notification until onDestroy.
		ApiConfig.getInstance(this).addObserver(this);
		flag = getIntent().getStringExtra("flag");
		gamesListView = (ListView) findViewById(R.id.games_listView);
		downloadCountView = (TextView) findViewById(R.id.downloading_count);
		
		// The listener and list view are attached before start(), so any load the pager starts
		// reaches onLoadMore with the list already in place.
		pager = new PageLoader();
		pager.setLoadMoreListener(this);
		pager.setListView(gamesListView);
		pager.start();
		TextView titleView = (TextView) findViewById(R.id.title_name);
		// The "flag" extra must be present, because equals on a null flag throws
		// NullPointerException. The same holds in onLoadMore().
		if (flag.equals("normalGames")) {
			titleView.setText("普通游戏");
		}else if (flag.equals("rebteatGames")) {
			titleView.setText("最新更新");
		}
		
		loader = new LoadingHelper();
		loader.init(this, (ViewGroup) findViewById(R.id.main_view), new RetryClickListener(this));
		// The loading view stays until a page's reply calls hideLoading().
		loader.showLoading();
	}
	
	
	public void bindClickListeners(){
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.title_download).setOnClickListener(this);
	}
	
	
	@Override
	public void onResponse(int requestCode, Object response, boolean cached) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		// normal games page
		if (requestCode == 42) {
			MsgGames data = (MsgGames) response;
			if(data.isSucceed() && data != null && data.getData()!=null){
				// A first page resets both structures, so a reload does not append to old items.
				if(data.getData().getPageIndex() == 1){
					normalGames.clear();
					gamesByIndex.clear();
				}
				GameManager gameManager = GameManager.getInstance();
				// New keys continue after the existing entries. For example, with 20 games held
				// and 3 new ones, the new games get keys 20, 21 and 22. Duplicates skip the
				// increment, so the keys stay dense.
				int indexBase = gamesByIndex.size();
				for (Game game : data.getData().getList()) {
					Boolean repert = false;
					// A linear scan by id for each incoming game, so a page of n games checked
					// against m held games costs up to n*m comparisons.
					for (int i = 0; i < normalGames.size(); i++) {
						if (normalGames.get(i).getGame().getId()==game.getId()) {
							repert = true;
							break;
						}
					}
					if (!repert) {
						GameInfo info = gameManager.addGame(game);
						normalGames.add(info);
						gamesByIndex.append(indexBase++, info);
					}
					
				}
				
				// Saves the whole page as received, including games skipped as duplicates.
				apiConfig.saveGames(data.getData().getList());
				ItemListAdapter adapter=new ItemListAdapter(this, gamesByIndex, normalGames);
				pager.setAdapter(adapter);
				// Once the pager's page reaches the reply's page count, no further loads are
				// requested; for example, page 3 of 3 marks the end.
				if (pager.getPage() >= data.getData().getPageCount()) {
					pager.setNoMoreData();
				}
				pager.loadComplete();
				loader.hideLoading();
			}else {
				// Even on failure, the pager and the loading view are released so the screen does
				// not stay in its loading state.
				ToastUtil.show(getApplicationContext(), data.getMessage(), false);
				pager.loadComplete();
				loader.hideLoading();
			}
		// newest games page
		}else if (requestCode == 122) {
			// Unlike code 42, this reply arrives as a JSONObject and is parsed with the Gson built
			// above, which only this branch uses.
			MsgGames data = gson.fromJson(((JSONObject) response).toString(), MsgGames.class);
			if(data != null && data.isSucceed()&&data.getData()!=null){
				if(data.getData().getPageIndex() == 1 ){
					recommendGames.clear();
				}
				GameManager gameManager = GameManager.getInstance();
				for (Game game : data.getData().getList()) {
					Boolean repert = false;
					for (int i = 0; i < recommendGames.size(); i++) {
						if (recommendGames.get(i).getGame().getId()==game.getId()) {
							repert = true;
							break;
						}
					}
					if (!repert) {
						GameInfo info = gameManager.addGame(game);
						recommendGames.add(info);
					}
				}
				
		 		apiConfig.saveGames(data.getData().getList());

		 		// Passes GameManager's whole game array along with recommendGames, where the
		 		// normal mode passes its own index map instead.
		 		GameListAdapter adapter=new GameListAdapter(this, gameManager.getGameArray(), recommendGames);
				pager.setAdapter(adapter);
				if (pager.getPage() >= data.getData().getPageCount()) {
					pager.setNoMoreData();
				}
				pager.loadComplete();
				loader.hideLoading();
			}else {
				ToastUtil.show(getApplicationContext(), data.getMessage(), false);
				pager.loadComplete();
				loader.hideLoading();
			}

		}
	}

	@Override
	public void onError(int requestCode, int errorCode) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
		// The loading view offers the retry, which asks for the page again.
		loader.showRetry();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addObserver in initViews. Without it, ApiConfig would keep this activity in
		// its observer list and call update on it after it has finished.
		ApiConfig.getInstance(this).deleteObserver(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_download:
			startActivity(new Intent(this, DownloadActivity.class));
			break;
		case R.id.icon_back:
			finish();
			break;
		}
	}


	@Override
	public void onLoadMore() {
		if (flag.equals("normalGames")) {
			ApiClient.getCategoryGames(this, this, 9, pager.getPage());
		}else if (flag.equals("rebteatGames")) {
			ApiClient.requestGamesByType(this, this,"new", pager.getPage());
		}
		
	}

	@Override
	public void update(Observable observable, Object data) {
		// Shows the badge with the count when it is above zero and hides it otherwise; for
		// example, 2 active downloads show "2".
		if (GameManager.getInstance().getDownloadingCount() > 0) {
			downloadCountView.setText(String.valueOf(GameManager.getInstance().getDownloadingCount()));
			downloadCountView.setVisibility(View.VISIBLE);
		} else {
			downloadCountView.setVisibility(View.GONE);
		}
	}

}

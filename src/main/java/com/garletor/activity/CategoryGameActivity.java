/*
 * Shows a paged list of games for the category whose id and title come from the launching Intent.
 * PageLoader drives the paging: onLoadMore requests the loader's current page through ApiClient,
 * and onResponse merges that page into games and shownGames. It then rebuilds the adapter and
 * tells the loader whether more pages remain. LoadingHelper covers the main view until a reply
 * arrives and switches to its retry view on a network error.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.adapter.GameAdapter;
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

import junit.framework.Assert;

import org.json.JSONObject;

/**
 * Lists the games of one category page by page; PageLoader asks for each page through onLoadMore,
 * and the result arrives in onResponse.
 */
public class CategoryGameActivity extends BaseActivity implements OnClickListener, LoadMoreListener ,ResponseListener{
	/**
	 * Sent with every page request. It is 0 when the Intent has no "categoryID" extra.
	 */
	int categoryId;
	PageLoader loader;
	private ListView listView;
	/**
	 * Collects the raw Game objects of every page loaded so far. After each page, the whole list
	 * is saved through ApiConfig.
	 */
	private List<Game> games = new ArrayList<Game>();
	/**
	 * Each entry is appended under the current size, so the keys run from 0 to size-1 in load
	 * order and the array can be read like a list.
	 */
	private SparseArray<GameInfo> shownGames = new SparseArray<GameInfo>();
	private LoadingHelper loadingHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_game);	

		initData();
		initListeners();
	}

	private void initData() {
		Intent intent = getIntent();
		String categoryGame = intent.getStringExtra("categoryGame");
		categoryId = intent.getIntExtra("categoryID", 0);
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(categoryGame);
		
		loader = new PageLoader();
		loader.setLoadMoreListener(this);
		listView = (ListView) findViewById(R.id.listView);
		loader.setListView(listView);
		loader.start();
		
		loadingHelper = new LoadingHelper();
		loadingHelper.init(this, (ViewGroup) findViewById(R.id.main_view), new GameLoadingListener(this));
		loadingHelper.showLoading();
	}
	
	private void initListeners() {
		findViewById(R.id.icon_back).setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onLoadMore(){
			// Asks for the page number the loader holds now. The reply comes back to onResponse
			// because this activity is passed as the ResponseListener.
			ApiClient.getCategoryGames(this, this, categoryId, loader.getPage());
	}

	@Override
	public void onResponse(int requestId, Object obj, boolean isFromCache) {
		switch (requestId) {
		// Only request 42 is handled; responses to any other request are ignored.
		case 42:
			MsgGames msggame = (MsgGames) obj;
			if (!msggame.isSucceed() || msggame.getData() == null) {
				ToastUtil.show(getApplicationContext(), msggame.getMessage(), false);
				// On a failed or empty reply nothing is added, but the loader is still told the
				// load is done and the loading view is hidden.
				loader.loadComplete();
				loadingHelper.hideLoading();
				break;
			}
			GameManager gameManager = GameManager.getInstance();
			// On page 1 the earlier data is dropped, so a reload starts fresh instead of adding
			// the same games again. Later pages only append.
			if (loader.getPage() == 1) {
				this.games.clear();
				shownGames.clear();
			}
			this.games.addAll(msggame.getData().getList());

			for (Game localGame : msggame.getData().getList()) {
				GameInfo gameInfo = gameManager.addGame(localGame);
				// junit's Assert throws AssertionFailedError here if GameManager gives back no
				// GameInfo, which ends the handling of this reply.
				Assert.assertNotNull(gameInfo);
				// Example: after a first page of 10 games the keys are 0 to 9, and a second page
				// of 10 adds keys 10 to 19.
				shownGames.append(shownGames.size(), gameInfo);
			}

			ApiConfig.getInstance(this).saveGames(this.games);
			// A new adapter over all of shownGames is built for each page; the previous one is not
			// updated.
			GameAdapter gameAdapter = new GameAdapter(this, shownGames);
			loader.setAdapter(gameAdapter);
			// Example: with a pageCount of 3, the reply for page 3 stops further paging, while the
			// reply for page 2 leaves it open.
			if (loader.getPage() >= msggame.getData().getPageCount()) {// 当前页码 >=
																	// 总页面数
				loader.setNoMoreData();
			}
			loader.loadComplete();
			
			loadingHelper.hideLoading();

			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int requestId, int code) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
		// The loading view offers the retry, which asks for the page again.
		loadingHelper.showRetry();
	}

}

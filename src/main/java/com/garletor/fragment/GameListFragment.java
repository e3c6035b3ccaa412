/*
 * Shows a paged list of games for one category, with an optional banner header above the rows.
 * setCategory stores the category and starts the PageLoader, onLoadMore requests that category's
 * current page from ApiClient with this fragment as listener, and onResponse or onError finishes
 * the load. Each response merges the new page into games, registers every game with GameManager,
 * saves the whole list through ApiConfig and builds a fresh GameAdapter over the result.
 * setCategory depends on onCreateView having run, since loader is created in initViews.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.garletor.activity.BaseFragment;
import com.garletor.adapter.BaseGameAdapter;
import com.garletor.adapter.GameAdapter;
import com.garletor.bean.Game;
import com.garletor.bean.MsgGames;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.PageLoader;
import com.listviewaddheader.view.XListView;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class GameListFragment extends BaseFragment implements LoadMoreListener, ResponseListener {

	private XListView listView;
	private ImageView bannerView;
	private int category;
	private BaseGameAdapter adapter;
	private PageLoader loader;
	/**
	 * Holds games from every page loaded so far; page 1 clears it, so a new category replaces the
	 * old games instead of appending to them.
	 */
	private List<Game> games = new ArrayList<Game>();
	private View bannerHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pro_type, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		loader = new PageLoader();
		loader.setLoadMoreListener(this);
		listView = (XListView)view.findViewById(R.id.list_view);
		loader.setListView(listView);
		// The banner header is inflated once and reused; it is only attached to the list inside
		// onResponse.
		bannerHeader = getActivity().getLayoutInflater().inflate(R.layout.category_banner_item, null);
		bannerView = (ImageView) bannerHeader.findViewById(R.id.category_banner);
	}
	
	public void setCategory(int category){
		// The category is stored before start(), so any request made afterwards reads the new
		// value.
		this.category = category;
		loader.start();
	}

	@Override
	public void onError(int arg0, int arg1) {
		// Shows a network-error toast and still calls loadComplete, although no data arrived.
		Toast.makeText(getActivity(), "请检查网络后重试", Toast.LENGTH_SHORT).show();
		loader.loadComplete();
	}

	@Override
	public void onResponse(int arg0, Object object, boolean arg2) {
		// A null payload is ignored entirely: header, list and loader all stay as they were.
		if (object == null) return;
		MsgGames response = (MsgGames) object;
		// The banner is attached only while the list holds exactly one header view, so repeated
		// responses don't add it twice; once it is removed below, a later response with a slider
		// can attach it again.
		if (listView.getHeaderViewsCount() == 1) listView.addHeaderView(bannerHeader);
		if (response.getData() != null && response.getData().getSlider() != null) {
			new com.image.loader.ImageLoader(getActivity()).displayImage(bannerView, response.getData().getSlider().getImageUrl(), null);
		}else{
			listView.removeHeaderView(bannerHeader);
		}
		
		GameManager manager = GameManager.getInstance();
		SparseArray<GameInfo> gameMap = new SparseArray<GameInfo>();
		if (games != null && games.size() > 0) {
			if (loader.getPage() == 1) games.clear();
		}
		if (response.getData() != null) {
			games.addAll(response.getData().getList());
		}
		// gameMap, games and saveGames cover every page so far; gameMap is keyed by id.
		for (Game game : games) {
			GameInfo info = manager.addGame(game);
			// addGame must not return null here; a null makes the assertion throw
			// AssertionFailedError.
			Assert.assertNotNull(info);
			gameMap.append(game.getId(), info);
		}
		ApiConfig.getInstance(getActivity()).saveGames(games);
		// The adapter is rebuilt on every response from the full map of all pages, not just the
		// new page.
		adapter = new GameAdapter(getActivity(), gameMap);
		loader.setAdapter(adapter);
		// The end of data is marked when no data came back or the current page has reached
		// pageCount; for example, page 3 with pageCount 3 stops further loads.
		if (response.getData() == null || loader.getPage() >= response.getData().getPageCount()) loader.setNoMoreData();
		loader.loadComplete();
		// An endLoading broadcast goes out after every non-null response.
		getActivity().sendBroadcast(new Intent("endLoading"));
	}

	@Override
	public void onLoadMore() {
		// Requests the loader's current page for the stored category; the reply comes back to this
		// fragment's onResponse or onError.
		ApiClient.getCategoryGames(getActivity(), this, category, loader.getPage());
	}



}

/*
 * Builds the home list: a header row of recommended games above a paged list of all games. Both
 * requests answer through onResponse, reqType 75 for the recommended games and 44 for a page of
 * the list. Every game that arrives is registered with GameManager, and the GameInfo it returns is
 * what the list shows. HomeHandler gets message 1 after each shown page and message 2 after the
 * join entry is tapped.
 */
package com.garletor.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.activity.BaseFragment;
import com.garletor.adapter.GameAdapter;
import com.garletor.bean.Game;
import com.garletor.bean.MsgGames;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.listener.GameDetailClickListener;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;
import com.garletor.share.InfoPrefs;
import com.listviewaddheader.view.XListView;

/**
 * 推荐 tab: the recommended games above the paged game list, with search and download entries, the
 * QQ-group entry that slides in once games have loaded, and the show-off dialog of a later launch.
 */
public class FragmentHome extends BaseFragment implements ResponseListener, LoadMoreListener {

	/**
	 * Handed unchanged to ToastUtil.joinGroup when the join entry is tapped.
	 */
	private static final String QQ_GROUP_KEY = "z4Ct3iCao07y8yKrSPkv0Xss2BHzujmm";

	boolean joinQqShown;
	View joinQqView;
	PageLoader gameListLoader;
	private LoadingHelper loadingHelper;
	private LinearLayout recommendList;
	private GameAdapter adapter;
	/**
	 * Keyed 0, 1, 2 and on in arrival order. The adapter is built on this same instance, so
	 * clearing or appending here is what the list shows.
	 */
	private final SparseArray<GameInfo> games = new SparseArray<GameInfo>();
	private final HomeHandler handler = new HomeHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home_layout, container, false);
		view.findViewById(R.id.btn_search).setOnClickListener(new GameSearchClickListener(this));
		view.findViewById(R.id.title_download).setOnClickListener(new DownloadClickListener(this));
		joinQqView = view.findViewById(R.id.iv_joinqq);
		joinQqView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.joinGroup(QQ_GROUP_KEY, getActivity());
				handler.sendEmptyMessage(2);
			}
		});
		XListView listView = (XListView) view.findViewById(R.id.games_listView);
		View header = inflater.inflate(R.layout.listview_header_view, listView, false);
		recommendList = (LinearLayout) header.findViewById(R.id.recommend_list);
		// Recommended games go into the header's recommend_list, so they scroll with the list
		// above the first game.
		listView.addHeaderView(header);
		loadingHelper = new LoadingHelper();
		loadingHelper.init(getActivity(), (ViewGroup) view.findViewById(R.id.main_view), new HomeRefreshListener(this));
		loadingHelper.showLoading();
		gameListLoader = new PageLoader();
		gameListLoader.setLoadMoreListener(this);
		gameListLoader.setListView(listView);
		// The list's pages and the recommended games are requested side by side, and their answers
		// may come in either order.
		gameListLoader.start();
		ApiClient.requestRecommend(getActivity(), this);
		showShareDialog(inflater);
		return view;
	}

	/** A later launch (SplashNavigationRunnable sets xuanYao) offers a logged-in user to show off. */
	private void showShareDialog(LayoutInflater inflater) {
		if (!InfoPrefs.getBoolean(getActivity(), "xuanYao", false)
				|| !InfoPrefs.getBoolean(getActivity(), "isLoginApp", false)) {
			return;
		}
		// Cleared before showing, so the dialog comes up once each time the flag is set.
		InfoPrefs.putBoolean(getActivity(), "xuanYao", false);
		View content = inflater.inflate(R.layout.dialog_ok_cancel, null);
		((TextView) content.findViewById(R.id.dialog_title)).setText("晒收益");
		((TextView) content.findViewById(R.id.dialog_content)).setText("晒一晒你在福利宝的收益吧！");
		((TextView) content.findViewById(R.id.dialog_ok)).setText("炫耀一下");
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(content).create();
		content.findViewById(R.id.dialog_ok).setOnClickListener(new ShareMoneyClickListener(this, dialog));
		content.findViewById(R.id.dialog_cancel).setOnClickListener(new CancelDialogListener(this, dialog));
		dialog.show();
	}

	@Override
	public void onLoadMore() {
		ApiClient.requestGameList(getActivity(), this, gameListLoader.getPage());
	}

	@Override
	public void onResponse(int reqType, Object result, boolean fromCache) {
		if (getActivity() == null) {
			return;
		}
		MsgGames msg = (MsgGames) result;
		// A failed answer to either request ends the list's loading, even when it was the
		// recommended games that failed.
		if (!msg.isSucceed() || msg.getData() == null) {
			ToastUtil.show(getActivity(), msg.getMessage(), false);
			gameListLoader.loadComplete();
			return;
		}
		GameManager manager = GameManager.getInstance();
		if (reqType == 75) {
			// Emptied first, so a repeated answer replaces the row instead of adding to it.
			recommendList.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for (Game game : msg.getData().getList()) {
				manager.addGame(game);
				View item = inflater.inflate(R.layout.slide_game_item, recommendList, false);
				((TextView) item.findViewById(R.id.name)).setText(game.getName());
				ToastUtil.loadImage(48, (ImageView) item.findViewById(R.id.icon), game.getIcon());
				item.setOnClickListener(new GameDetailClickListener(getActivity(), game.getId(), null));
				recommendList.addView(item);
			}
			// Recommended games stop here and leave the list's page and loader untouched; any
			// other reqType is read as a page of the list.
			return;
		}
		// 44: a page of the game list; page 1 starts it over.
		if (gameListLoader.getPage() == 1) {
			games.clear();
		}
		for (Game game : msg.getData().getList()) {
			// Keying by games.size() keeps keys consecutive. With 20 games held, the next page's
			// first game gets key 20, so server order is kept.
			games.append(games.size(), manager.addGame(game));
		}
		// Made once and reused, since it reads the same SparseArray that later pages fill.
		if (adapter == null) {
			adapter = new GameAdapter(getActivity(), games);
		}
		gameListLoader.setAdapter(adapter);
		// No more pages once the loader's page is at the answer's page count, e.g. page 2 of 2.
		if (gameListLoader.getPage() >= msg.getData().getPageCount()) {
			gameListLoader.setNoMoreData();
		}
		gameListLoader.loadComplete();
		loadingHelper.hideLoading();
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(int reqType, int code) {
		if (getActivity() != null) {
			ToastUtil.show(getActivity(), "请检查网络后重试", false);
		}
		gameListLoader.loadComplete();
		// A failure of either request shows the retry view.
		loadingHelper.showRetry();
	}
}

/*
 * Shows one game's download button and, below it, a paged list of other games in the same
 * category. onCreateView reads gameId, categoryId and category from the arguments, sets the button
 * from the game's GameInfo and registers as an Observer on ApiConfig. Each notification re-runs
 * updateDownloadButton, which chooses the button's text and click action from the game's state.
 * PageLoader drives paging through onLoadMore, and onResponse merges each page into a SparseArray
 * keyed by game id, leaving out the game shown at the top.
 */
package com.garletor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garletor.activity.BaseFragment;
import com.garletor.adapter.GameAdapter;
import com.garletor.bean.Game;
import com.garletor.bean.MsgGames;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.download.DownloadManager;
import com.garletor.fulibao.common.model.DownloadInfo;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.listener.DownloadClickListener;
import com.garletor.listener.DownloadClickListener2;
import com.garletor.listener.OpenAppClickListener;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;
import com.garletor.share.InfoPrefs;
import com.listviewaddheader.view.XListView;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import junit.framework.Assert;

public class GameRecommendFragment extends BaseFragment implements LoadMoreListener, ResponseListener, Observer {

	private int categoryId;
	private LoadingHelper loadingView;
	private PageLoader pageLoader;
	private GameInfo gameTask;
	protected DownloadManager downloadManager;
	private String category;
	private Button downloadButton;
	/**
	 * Keyed by game id: SparseArray keeps keys in ascending order, and a repeated id replaces the
	 * earlier entry.
	 */
	private SparseArray<GameInfo> games = new SparseArray<GameInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_recommend, container, false);
		downloadManager = ApiConfig.getInstance(getActivity()).getDownloadManager();
	
		// Undone by deleteObserver in onDestroyView, so notifications stop once the view is gone.
		ApiConfig.getInstance(getActivity()).addObserver(this);
		Bundle bundle = this.getArguments();
		// gameTask and downloadButton are set only here, yet updateDownloadButton and onResponse
		// read both, so the arguments must carry a gameId that GameManager knows.
		if (bundle != null) {

			int gameId = bundle.getInt("gameId");
			categoryId = bundle.getInt("categoryId");
			gameTask = GameManager.getInstance().getGameInfo(gameId);
			category = bundle.getString("category");
			Game game = gameTask.getGame();
			Assert.assertNotNull(game);
			((TextView) view.findViewById(R.id.me_total_income)).setText(category);
			downloadButton = (Button) view.findViewById(R.id.detail_game_download);
			// Sets a first label with the game's size; updateDownloadButton, called just after,
			// may replace it depending on state.
			downloadButton.setText(this.getString(R.string.detail_download_size, game.getSize()));
			downloadButton.setOnClickListener(new DownloadClickListener2(this.getActivity(), gameId, ApiConfig.getInstance(getActivity()).getDownloadManager()));
		}

		updateDownloadButton();
		pageLoader = new PageLoader();
		pageLoader.setLoadMoreListener(this);
		pageLoader.setListView((XListView) view.findViewById(R.id.category_recommand_listview));
		pageLoader.start();
		loadingView = new LoadingHelper();
		loadingView.init(this.getActivity(), (ViewGroup) view, null);
	
		loadingView.showLoading();
		return view;
	}

	@Override
	public void onResponse(int transactionId, Object responseData, boolean fromMemCache) {
			// A null response is ignored, which leaves the loading view showing.
			if(responseData!=null){
				// The network layer is expected to deliver an already parsed MsgGames here.
				MsgGames msg = (MsgGames) responseData;
				GameInfo gameInfo;
				// Page 1 starts the list afresh; later pages add to it.
				if (pageLoader.getPage() == 1) games.clear();
				GameManager manager = GameManager.getInstance();
				if (msg.getData() != null) for (Game game : msg.getData().getList()) {
					gameInfo = manager.addGame(game);
					Assert.assertNotNull(gameInfo);
					// the game shown on this page is left out of the recommendations
					if(gameInfo.getGame().getId()!=gameTask.getGame().getId()){
						games.append(game.getId(), gameInfo);
					}
					
				}
				
				// A fresh adapter is built from the list of every page so far.
				GameAdapter adapter = new GameAdapter(this.getActivity(), games);
				adapter.setCategory(category);
				pageLoader.setAdapter(adapter);
				// Paging ends either when a page carries no data or when the last page is reached,
				// e.g. page 2 of 2.
				if (msg.getData() == null || pageLoader.getPage() >= msg.getData().getPageCount()) {
	
					pageLoader.setNoMoreData();
				}
				pageLoader.loadComplete();
				loadingView.hideLoading();
				}
		}

	@Override
	public void onError(int transactionId, int statusCode) {
		ToastUtil.show(this.getActivity(), "请检查网络后重试", false);
		pageLoader.loadComplete();
		// Errors here only hide the loading view; no retry action was given to it in onCreateView.
		loadingView.hideLoading();
	}

	@Override
	public void onLoadMore() {
		// Asks for the loader's current page of games in categoryId.
		ApiClient.getCategoryGames(this.getActivity(), this, categoryId, pageLoader.getPage());
	}

	@Override
	public void onDestroyView() {
		ApiConfig.getInstance(getActivity()).deleteObserver(this);
		super.onDestroyView();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Runs on each ApiConfig notification, so the button follows download state and progress.
		updateDownloadButton();
	}

	private void updateDownloadButton() {
		DownloadInfo taskInfo;
		// Each branch checks isAdded() before getString, which needs the fragment attached to an
		// activity.
		switch (gameTask.getState()) {
			case 0:
				if (isAdded())
				{
					downloadButton.setText(getString(R.string.operator_download));
					downloadButton.setOnClickListener(new DownloadClickListener2(this.getActivity(), gameTask.getGame().getId(),this.downloadManager));
	
				}
				break;
			case 1:
				// In state 1 the button changes only when the download is paused; otherwise it
				// keeps its earlier text and action.
				taskInfo = gameTask.getDownloadInfo();
				// 193: download paused
				if (taskInfo != null && taskInfo.status == DownloadInfo.STATUS_PAUSED && isAdded())
				{
					downloadButton.setText(getString(R.string.operation_continue));
					downloadButton.setOnClickListener(new ContinueDownloadListener(gameTask));
	
				}
				break;
			case 10:
	
				// State 10 changes only the text and keeps whatever click listener was set before.
				if (isAdded()) {
					downloadButton.setText(getString(R.string.operation_update));
				}
				break;
			case 11:
				if (isAdded()) {
					downloadButton.setText(getString(R.string.download_status_installed));
					downloadButton.setOnClickListener(new OpenAppClickListener(this.getActivity(), gameTask.getGame()
							.getPackageName()));
				}
				break;
	
			case 9:
				if (isAdded()) {
					downloadButton.setText(getString(R.string.download_status_downloaded));
					downloadButton.setOnClickListener(new OpenInstalledListener(gameTask));
				}
				break;
			default:
				if (isAdded()) {
					// Runs when the WLAN-only preference is off or the device is on Wi-Fi;
					// otherwise only a toast is shown and the button is left as it is.
					if (!isWifiOnly(getActivity()) || com.ab.util.AbAppUtil.isWifi(getActivity())) {
						
						taskInfo = gameTask.getDownloadInfo();
						if(taskInfo !=null){
							downloadButton.setText("已下载"+taskInfo.progress+"%");
							// The button is enabled only once the total size is known, that is
							// above 0.
							if(taskInfo.totalSize>0){
								downloadButton.setText("已下载"+taskInfo.progress+"%");
								downloadButton.setEnabled(true);
							}
						}
						downloadButton.setOnClickListener(new StartDownloadListener(gameTask));
					} else {
						ToastUtil.show(getActivity(), "请切换到Wlan后重试", false);
					}
				}
				break;
	
		}
	}

	/**
	 * Click action set by the default branch of updateDownloadButton; it pauses the task's
	 * download by id through the fragment's DownloadManager.
	 */
	private class StartDownloadListener implements View.OnClickListener {

		private GameInfo task;

		public StartDownloadListener(GameInfo task) {
			this.task = task;
		}

		@Override
		public void onClick(View v) {
			downloadManager.pause(task.getDownloadId());
		}
	}

	/**
	 * Resumes only when GameManager.isDownloadAllowed allows it. Otherwise it asks the user to switch to
	 * WLAN.
	 */
	private class ContinueDownloadListener extends DownloadClickListener {

		private GameInfo task;

		public ContinueDownloadListener(GameInfo task) {
			this.task = task;
		}

		@Override
		public void onClick(View v) {
			if (GameManager.getInstance().isDownloadAllowed(GameRecommendFragment.this.getActivity())) {
				downloadManager.resume(task.getDownloadId());
			} else {
				ToastUtil.show(GameRecommendFragment.this.getActivity(), "请切换到Wlan后重试", false);
			}
		}
	}

	/**
	 * Installs the downloaded APK from taskInfo.path. With no download info it shows a "file
	 * missing" toast.
	 */
	private class OpenInstalledListener implements View.OnClickListener {
		private GameInfo task;

		public OpenInstalledListener(GameInfo task) {
			this.task = task;
		}

		@Override
		public void onClick(View v) {

			DownloadInfo taskInfo = task.getDownloadInfo();

			if (taskInfo == null) {

				ToastUtil.show(getActivity(), "安装文件不存在", false);
			} else {
				ToastUtil.installApk(getActivity(), new File(taskInfo.path));
			}
		}
	}

	public boolean isWifiOnly(Context context) {

		// Reads the isWlan preference through the fragment's activity, false when unset.
		return InfoPrefs.getBoolean(getActivity(), "isWlan", false);
	}
}

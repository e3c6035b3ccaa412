/*
 * Shows a game's comments: a header of star-rating statistics above a paged comment list, plus a
 * praise button in the hosting activity that reflects whether the user has praised the game. The
 * PageLoader calls onLoadMore, which requests both the comment list and the rating summary; both
 * answers arrive in onResponse, which counts them in loadedCount and attaches the adapter once the
 * second one is in. onResume asks for the praise state when the user is logged in. A successful
 * type 3 response clears the list and reloads both from page 1.
 */
package com.garletor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garletor.activity.BaseFragment;
import com.garletor.adapter.CommentAdapter;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;
import com.garletor.bean.MsgBase;
import com.garletor.bean.MsgCommentList;
import com.garletor.bean.MsgCommentStar;
import com.garletor.bean.MsgPraise;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.download.Downloader;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.listviewaddheader.view.XListView;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.json.JSONObject;

public class CommentFragment extends BaseFragment implements
		LoadMoreListener, ResponseListener {
	public static final int COMMENT_REQUEST = 101;
	protected Downloader downloader;
	private List<MsgCommentList.Item> comments;
	private XListView listView;
	private LoadingHelper stateView;
	private PageLoader loader;
	private CommentAdapter adapter;
	private ImageView praiseButton;
	/**
	 * Counts list and rating responses since the last refresh; either branch attaches the adapter
	 * only when it is exactly 2, so whichever of the first two answers arrives last attaches it.
	 */
	private int loadedCount;
	private GameInfo game;
	/**
	 * Read from the "gameId" argument in initViews; stays 0 without arguments, and every request
	 * below sends it.
	 */
	private int gameId = 0;// 游戏ID
	private Context context;
	private boolean loggedIn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_comment, parent, false);
		downloader = ApiConfig.getInstance(getActivity()).getDownloader();
		Bundle bundle = getArguments();
		int gameId;
		if (bundle != null) {
			gameId = bundle.getInt("gameId");
			// The assertion throws at once if the cached entry for this id carries no game data.
			game = GameManager.getInstance().getGameInfo(gameId);
			Assert.assertNotNull(game.getGame());
		}

		initViews(inflater.getContext(), v);
		return v;
	}

	@SuppressLint("InflateParams")
	private void initViews(Context context, View v) {
		this.context = context;
		stateView = new LoadingHelper();
		stateView.init(getActivity(), (ViewGroup) v, null);
		// The loading state stays until a list or rating response, or a failure, calls hideLoading.
		stateView.showLoading();

		listView = (XListView) v.findViewById(R.id.list_view);
		// The praise button belongs to the hosting activity's layout, so it is looked up through
		// getActivity() rather than in this fragment's view.
		praiseButton = (ImageView) getActivity().findViewById(R.id.like1);
		listView.setOnScrollListener(new CommentScrollListener(this));

		Bundle bundle = getArguments();
		if (bundle != null) {
			gameId = bundle.getInt("gameId");
		}
		loader = new PageLoader();
		loader.setLoadMoreListener(this);
		loader.setListView(listView);
		loader.start();

		comments = new ArrayList<MsgCommentList.Item>();
		adapter = new CommentAdapter(context, comments);

		// Inflated without a parent; it is only added to the list when the first rating response
		// succeeds.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_comment_headview, null);
	}

	private View headerView;

	@Override
	public void onResume() {
		super.onResume();
		// The praise state is only requested when the "isLoginApp" preference is true; otherwise
		// the button keeps its current background.
		loggedIn = InfoPrefs.getBoolean(getActivity(), "isLoginApp", false);
		if (loggedIn) {
			ApiClient.requestPraise(getActivity(), this, gameId, "find");
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		try {
			// Sends a "comment" broadcast on every visibility change; if the fragment is detached,
			// getActivity() returns null and the exception is caught and printed.
			getActivity().sendBroadcast(new Intent("comment"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Resetting the count lets the adapter be attached again once both fresh responses arrive.
		loadedCount = 0;
	}

	@Override
	public void onResponse(int requestType, Object data,
			boolean responseFromCache) {

		// Type 61 carries the rating summary (MsgCommentStar) that fills the header.
		if (requestType == 61) {
			synchronized (this) {
				loadedCount++;
			}
			Gson gson = new GsonBuilder().create();
			MsgCommentStar result = gson.fromJson(data.toString(),
					MsgCommentStar.class);
			if (result.isSucceed()) {
				// The header is added only while the list has exactly one header, so later rating
				// responses do not add it again.
				if (listView.getHeaderViewsCount() == 1 && result != null) {
					listView.addHeaderView(headerView, null, false);
				}
				if (result != null) {
					// 设置平均分
					TextView avg = (TextView) headerView
							.findViewById(R.id.avg);
					avg.setText(result.getData().avg + "");
					avg.getPaint().setFakeBoldText(true);

					// 设置评论总人数
					TextView total = (TextView) headerView
							.findViewById(R.id.total);
					total.setText("共 " + result.getData().total + " 人");

					// 设置百分比
					if (result.getData().list != null) {
						// Items with a star value outside 1 to 5 are skipped by the continue
						// below.
						for (MsgCommentStar.Item item : result.getData().list) {
							if (item != null) {
								ProgressBar pb = null;
								TextView percent = null;
								if (item.star == 1) {
									pb = (ProgressBar) headerView
											.findViewById(R.id.progress1);
									percent = (TextView) headerView
											.findViewById(R.id.percent1);
								} else if (item.star == 2) {
									pb = (ProgressBar) headerView
											.findViewById(R.id.progress2);
									percent = (TextView) headerView
											.findViewById(R.id.percent2);
								} else if (item.star == 3) {
									pb = (ProgressBar) headerView
											.findViewById(R.id.progress3);
									percent = (TextView) headerView
											.findViewById(R.id.percent3);
								} else if (item.star == 4) {
									pb = (ProgressBar) headerView
											.findViewById(R.id.progress4);
									percent = (TextView) headerView
											.findViewById(R.id.percent4);
								} else if (item.star == 5) {
									pb = (ProgressBar) headerView
											.findViewById(R.id.progress5);
									percent = (TextView) headerView
											.findViewById(R.id.percent5);
								} else {
									continue;
								}
								// Integer percentage of voters for this star: 37 people out of 150
								// gives 3700 / 150 = 24; a total of 0 leaves it at 0 instead of
								// dividing by zero.
								int glWidth = 0;
								if (result.getData().total != 0) {
									glWidth = item.person * 100
											/ result.getData().total;// 计算出当前百分比的度数
								}
								pb.setProgress(glWidth);

								// Leading spaces pad the label by digit count: 5 becomes "    5%",
								// 24 becomes "  24%", and 100 gets no padding.
								if (glWidth < 10) {
									percent.setText("    " + glWidth + "%");
								} else if (glWidth == 100) {
									percent.setText(glWidth + "%");
								} else {
									percent.setText("  " + glWidth + "%");
								}
							}
						}
					}
				}

				if (loadedCount == 2 && adapter != null) {
					loader.setAdapter(adapter);
					loader.loadComplete();
					stateView.hideLoading();
				}
			}
		} else if (requestType == 2) {
			synchronized (this) {
				loadedCount++;
			}
			JSONObject json = (JSONObject) data;
			Gson gson = new GsonBuilder().create();
			MsgCommentList result = gson.fromJson(json.toString(),
					MsgCommentList.class);
			if (result.isSucceed()) {
				// Page 1 replaces the list instead of appending, so a reload does not duplicate
				// rows.
				if (result != null && result.getData() != null
						&& loader.getPage() == 1) {
					comments.clear();
				}
				comments.addAll(result.getData().list);
				if (loadedCount == 2) {
					loader.setAdapter(adapter);
				}
				// Once the loader's page reaches the server's pageCount, for example page 4 of 4,
				// paging stops.
				if (loader.getPage() >= result.getData().pageCount) {
					loader.setNoMoreData();
				}
				loader.loadComplete();
				stateView.hideLoading();
			} else {
				ToastUtil.show(getActivity(), result.getMessage(), false);
			}
		} else if (requestType == 3) {
			Gson gson = new GsonBuilder().create();
			MsgBase result = gson.fromJson(data.toString(), MsgBase.class);
			if (result.isSucceed()) {
				// Clears the rows, redraws, and restarts at page 1 by requesting the rating and
				// the first list page again.
				comments.clear();
				adapter.notifyDataSetChanged();
				loader.setPage(1);

				ApiClient.requestCommentStar(context, this, gameId);
				ApiClient.requestCommentList(context, this, gameId, 1);
			} else {
				ToastUtil.show(getActivity(), result.getMessage(), false);
				// A failure with code 100000 clears the stored user info.
				if (result.getCode() == 100000) {
					new UserInfoCleaner(getActivity()).clear();
				}
			}
		} else if (requestType == 86) {
			JSONObject json = (JSONObject) data;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			MsgPraise result = gson.fromJson(json.toString(), MsgPraise.class);
			if (result.isSucceed()) {
				// The praise button shows the hover drawable only when the response data says the
				// game is praised; missing data falls back to the plain icon.
				if (result != null && result.getData() != null
						&& result.getData().isPraise()) {
					praiseButton.setBackgroundResource(R.drawable.zan_hover);
				} else {
					praiseButton.setBackgroundResource(R.drawable.like);
				}
			} else if (result.getCode() == 100000) {
				new UserInfoCleaner(getActivity()).clear();
			}
		}
	}

	@Override
	public void onError(int requestType, int code) {
		ToastUtil.show(getActivity(), "请检查网络后重试", false);
		// Ends both the loader and the loading view so the screen does not stay in its loading
		// state after a failure.
		loader.loadComplete();
		stateView.hideLoading();
	}

	@Override
	public void onLoadMore() {
		// Each page load requests the list page the loader holds and the rating summary again, and
		// each answer raises loadedCount.
		ApiClient.requestCommentList(context, this, gameId, loader.getPage());
		ApiClient.requestCommentStar(context, this, gameId);
	}

}

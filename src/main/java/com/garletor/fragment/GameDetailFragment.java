/*
 * Shows a game's introduction and screenshot strip from the cached GameInfo for the "gameId"
 * argument, refreshed through ApiConfig. DescriptionLayoutTask is posted after the intro text is
 * set and decides from the laid-out line count whether the expand button shows; onClick toggles
 * the intro between 12 and 150 lines. Touches on the scroll view go to DetailTouchListener, and
 * each screenshot opens a pager through ScreenshotClickListener.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.garletor.activity.BaseFragment;
import com.garletor.bean.Game;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.download.Downloader;
import com.garletor.widget.RoundedImageView;

import java.util.Date;
import java.util.List;

import junit.framework.Assert;

public class GameDetailFragment extends BaseFragment implements
		View.OnClickListener {
	protected Downloader downloader;
	/**
	 * These three fields are package-private because DescriptionLayoutTask and DetailTouchListener
	 * read them.
	 */
	View showAllButton;
	TextView introView;
	ScrollView scrollView;
	private TextView allDescView;
	private GameInfo game;
	private boolean expanded; // 是否展开

	private int gameId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		startTime=new Date().getTime();
		View v = inflater.inflate(R.layout.fragment_detail, parent, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		showAllButton = v.findViewById(R.id.show_all_desc);
		allDescView = (TextView) v.findViewById(R.id.all_desc);
		scrollView=(ScrollView) v.findViewById(R.id.scrollView1);
		showAllButton.setOnClickListener(this);
		scrollView.setOnTouchListener(new DetailTouchListener(this));
		// A "gameId" argument is required: game and introView are only set inside this block, and
		// the code after it uses both.
		Bundle bundle = getArguments();
		if (bundle != null) {
			gameId = bundle.getInt("gameId");
		
			game = GameManager.getInstance().getGameInfo(gameId);
			game = ApiConfig.getInstance(getActivity()).refreshGame(game);
			Game gameData = game.getGame();
			Assert.assertNotNull(gameData);
			introView = (TextView) v.findViewById(R.id.game_intro);
			introView.setText(gameData.getIntro());
		}
		// Posting defers the line count check until introView has been laid out; before that
		// getLineCount has no lines to report.
		introView.post(new DescriptionLayoutTask(this));

		List<String> screenshots = game.getGame().getScreenshots();
		if (screenshots != null) {
			ImageLoader imageLoader = ApiConfig.getInstance(getActivity()).getImageLoader();
			LinearLayout screenshotsContainer = (LinearLayout) v
					.findViewById(R.id.screenshots);
			for (int i = 0; i < screenshots.size(); i++) {
				RoundedImageView iv = (RoundedImageView) LayoutInflater
						.from(getActivity()).inflate(R.layout.screenshots_item,
								screenshotsContainer, false);
				// The index stored under R.id.screenshots tells ScreenshotClickListener which
				// picture was tapped.
				iv.setTag(R.id.screenshots, i);
				imageLoader.displayImage(iv, screenshots.get(i), null);
				iv.setOnClickListener(new ScreenshotClickListener(this,
						screenshots));
				screenshotsContainer.addView(iv);
			}
			// Logs the milliseconds spent since onCreateView began.
			Log.e("GameDetailFragmentDetail","GameDetailFragmentDetail接口回调之前："+(String.valueOf(new Date().getTime()-startTime)));
		} else {
			// With no screenshot list, the whole screenshot section is hidden.
			v.findViewById(R.id.screenshots_view).setVisibility(View.GONE);
		}
	}
	long startTime;
	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);

		try {
			// Sends a "detail" broadcast on each visibility change; a detached fragment's null
			// activity makes this throw, and the exception is only printed.
			getActivity().sendBroadcast(new Intent("detail"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_all_desc:
			// 12 matches the threshold DescriptionLayoutTask uses for showing this button; 150
			// lines stands for the fully expanded intro.
			expanded = !expanded;
			if (expanded) {
				introView.setMaxLines(150);
				allDescView.setText("收起介绍");
			} else {
				introView.setMaxLines(12);
				allDescView.setText("展开全文");
			}
			break;
		default:
			break;
		}
	}
}

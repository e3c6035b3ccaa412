/*
 * Keeps a download button, a MyProgress view, in step with one game's download state. bind stores
 * the context, view and task, subscribes this object to the ApiConfig singleton, and then restyles
 * the button and swaps its click listener to match task.getState(). Whenever ApiConfig notifies,
 * update calls bind again with the stored values, so the button is redrawn from the task's current
 * state. The inner click listeners use the outer context and downloader, so they work only after
 * bind has run.
 */
package com.garletor.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.download.DownloadManager;
import com.garletor.fulibao.common.model.DownloadInfo;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.layout.MyProgress;
import com.garletor.listener.DownloadClickListener;
import com.garletor.listener.DownloadClickListener2;
import com.garletor.listener.OpenAppClickListener;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * 控制下载按钮的变化
 */
public class DownloadButtonObserver implements Observer {
	/**
	 * The inner click listeners read context and downloader from these fields.
	 */
	private Context context;
	private MyProgress progressView;
	private GameInfo task;
	protected DownloadManager downloader;

	public void bind(Context context, MyProgress progressView,
			GameInfo task) {
		this.context = context;
		this.task = task;
		this.progressView = progressView;
		// java.util.Observable ignores an observer that is already registered, so the repeated
		// bind calls made from update never add duplicates.
		ApiConfig.getInstance(context).addObserver(this);
		downloader = ApiConfig.getInstance(context).getDownloadManager();
		// Any state value without its own case below falls to the default branch and is drawn as
		// downloading.
		switch (task.getState()) {
		case 0:// 未下载游戏
			this.progressView.setText("下载(" + task.getGame().getSize()
					+ "M)");
			this.progressView.setProgressDrawable(context.getResources()
					.getDrawable(R.drawable.progressbar_color));
			this.progressView.setTextColor(context.getResources().getColor(
					R.color.white));
			this.progressView
					.setOnClickListener(new DownloadClickListener2(context,
							task.getGame().getId(), downloader));
			this.progressView.invalidate();
			break;
		// State 1 changes the button only when its download is paused or waiting for network;
		// otherwise the previous text and listener stay as they were.
		case 1:
			if (task.getDownloadInfo() != null) {
				if (task.getDownloadInfo().status == DownloadInfo.STATUS_PAUSED
						|| task.getDownloadInfo().status == DownloadInfo.STATUS_WAITING_FOR_NETWORK) {
					showResume();
				}
			}
			break;
		// State 2 needs the download info to be present, because showResume reads its progress.
		case 2:
			showResume();
			break;
		case 9:// 已下载
			this.progressView.setText(context
					.getString(R.string.download_status_downloaded));
			this.progressView.setTextColor(context.getResources().getColor(
					R.color.white));
			this.progressView
					.setOnClickListener(new InstallClickListener(task));
			this.progressView.invalidate();
			break;
		case 10:// 可升级
			this.progressView.setTextColor(context.getResources().getColor(
					R.color.white));
			this.progressView.setText(context
					.getString(R.string.operation_update));
			this.progressView
					.setOnClickListener(new DownloadClickListener2(context,
							task.getGame().getId(), downloader));
			this.progressView.invalidate();
			break;
		case 11:// 已安装
			this.progressView.setText(context
					.getString(R.string.download_status_installed));
			this.progressView.setTextColor(context.getResources().getColor(
					R.color.white));
			this.progressView.setOnClickListener(new OpenAppClickListener(
					context, task.getGame().getPackageName()));
			this.progressView.invalidate();
			break;
		default:
			// The downloading state is drawn when WLAN-only is off or Wi-Fi is connected.
			// Otherwise only a toast appears and the button is left unchanged.
			if (!isWlanOnly(context)
					|| com.ab.util.AbAppUtil
							.isWifi(context)) {
				// With no download info the text stays as it was, but the button still gets the
				// pause listener.
				DownloadInfo download = task.getDownloadInfo();
				if (download != null) {
					this.progressView.setText("已下载"
							+ download.progress + "%");
					this.progressView.setText("已下载"
							+ download.progress
							+ "%");
					this.progressView.setTextColor(context.getResources()
							.getColor(R.color.text_color5));
					this.progressView.setProgressDrawable(context
							.getResources().getDrawable(
									R.drawable.progressbar_color1));
					this.progressView.setProgress(download.progress);
					this.progressView.setEnabled(true);
				}
				this.progressView.setOnClickListener(new StopClickListener(task));
			} else {
				ToastUtil.show(context, "请切换到Wlan后重试",
						false);
			}
			break;
		}
	}

	/**
	 * Shows the continue label with the paused drawable at the last saved progress; a click
	 * resumes the download.
	 */
	private void showResume() {
		progressView.setText(context
				.getString(R.string.operation_continue));
		progressView.setTextColor(context.getResources().getColor(
				R.color.black));
		progressView
				.setOnClickListener(new ResumeClickListener(task));
		progressView.setProgressDrawable(context.getResources()
				.getDrawable(R.drawable.progressbar_color2));
		progressView.setProgress(task.getDownloadInfo().progress);
	}

	/**
	 * 安装
	 */
	private class InstallClickListener implements OnClickListener {
		private GameInfo task;

		public InstallClickListener(GameInfo task) {
			this.task = task;
		}

		@Override
		public void onClick(View v) {
			// Without download info there is no file path to install, so only a toast is shown.
			DownloadInfo download = task.getDownloadInfo();
			if (download == null) {
				ToastUtil.show(context,
						"安装文件不存在",
						false);
				return;
			}
			ToastUtil.installApk(context, new File(download.path));
		}
	}

	/**
	 * 续载
	 */
	private class ResumeClickListener extends DownloadClickListener {
		private GameInfo task;

		public ResumeClickListener(GameInfo task) {
			this.task = task;
		}

		@Override
		public void onClick(View v) {
			// Resumes only when GameManager allows downloading for this context; otherwise it
			// shows the same toast text as the downloading case in bind.
			if (GameManager.getInstance().isDownloadAllowed(context)) {
				downloader.resume(task.getDownloadId());
			} else {
				ToastUtil.show(context, "请切换到Wlan后重试",
						false);
			}
		}
	}

	/**
	 * 暂停
	 */
	private class StopClickListener implements OnClickListener {
		private GameInfo task;

		public StopClickListener(GameInfo task) {
			this.task = task;
		}

		@Override
		public void onClick(View v) {
			// Pauses by download id with no network check.
			downloader.pause(task.getDownloadId());// 暂停
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Reuses the stored context, view and task, so bind must already have run. Before that all
		// three are null. A closed screen's button is let go instead.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			observable.deleteObserver(this);
			return;
		}
		bind(context, progressView, task);
	}
	/**
	 * Reads the isWlan flag from the info preferences; it is false when the flag was never stored.
	 */
	public boolean isWlanOnly(Context context) {
		return InfoPrefs.getBoolean(context, "isWlan", false);
	}
}

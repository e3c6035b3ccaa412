/*
 * Each transfer holds its DownloadInfo's lock for the whole run and the manager's lock only while
 * claiming the download. The status field is the only signal between threads: pause works by
 * changing it, and the copy loop checks it before every read. Results are written into the
 * DownloadInfo and announced through manager.changed.
 */
package com.garletor.fulibao.common.download;

import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the transfers of a DownloadManager, two at a time: each fetches its URL over HTTP into its
 * file, asking only for the bytes an earlier run did not leave there, and reports every change of
 * status or per cent to the manager.
 */
public class Downloader {
	private final ExecutorService pool = Executors.newFixedThreadPool(2);
	private final DownloadManager manager;

	Downloader(DownloadManager manager) {
		this.manager = manager;
	}

	/** Queues the download; it waits as pending until a transfer is free. */
	void start(final DownloadInfo info) {
		info.status = DownloadInfo.STATUS_PENDING;
		manager.changed(info);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				transfer(info);
			}
		});
	}

	/** One run at a time per download: a run paused and resumed again waits for the old one to stop. */
	private void transfer(DownloadInfo info) {
		synchronized (info) {
			// taken under the manager's lock, so a pause cannot land between the check and the set
			synchronized (manager) {
				// A run queued for a download that was paused, or already finished by an earlier
				// run, finds a status other than 190 and ends.
				if (info.status != DownloadInfo.STATUS_PENDING) {
					return;
				}
				info.status = DownloadInfo.STATUS_RUNNING;
			}
			manager.changed(info);
			File file = new File(info.path);
			try {
				file.getParentFile().mkdirs();
				// The file's length is the resume point, so 5000 bytes on disk ask for
				// bytes=5000-.
				long done = file.length();
				HttpURLConnection conn = (HttpURLConnection) new URL(new URL(ApiClient.BASE_URL), info.url)
						.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					// the whole file again: it replaces what was there
					done = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					// Any other code, such as 404 or 416, becomes the status, so values of 400 and
					// above count as failed and can be resumed.
					info.status = code;
					manager.changed(info);
					return;
				}
				int length = conn.getContentLength();
				// Example: 5000 bytes kept and a Content-Length of 15000 in a 206 answer give a
				// totalSize of 20000; a missing length gives -1.
				info.totalSize = length < 0 ? -1 : done + length;
				InputStream in = conn.getInputStream();
				// Appends only when resuming; after a 200 answer done is 0 and the file is
				// truncated.
				OutputStream out = new FileOutputStream(file, done > 0);
				try {
					byte[] buf = new byte[8192];
					for (int n; info.status == DownloadInfo.STATUS_RUNNING && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						info.currentSize = done;
						// Observers are told only when the whole per cent changes, e.g. 10000 of
						// 20000 bytes gives 50, so at most about a hundred posts are made.
						int progress = info.totalSize > 0 ? (int) (done * 100 / info.totalSize) : 0;
						if (progress != info.progress) {
							info.progress = progress;
							manager.changed(info);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				// A paused run skips this, leaving the partial file for the next Range request.
				if (info.status == DownloadInfo.STATUS_RUNNING) {
					info.totalSize = done;
					info.progress = 100;
					info.status = DownloadInfo.STATUS_SUCCESS;
					manager.changed(info);
				}
			} catch (IOException e) {
				// A failure after a pause keeps the paused status; otherwise the download waits
				// for resume.
				if (info.status == DownloadInfo.STATUS_RUNNING) {
					info.status = DownloadInfo.STATUS_WAITING_FOR_NETWORK;
					manager.changed(info);
				}
			}
		}
	}
}

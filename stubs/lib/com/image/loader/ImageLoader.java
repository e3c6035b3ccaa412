// Stands in for the image loading library the code calls com.image.loader.ImageLoader; the code's
// other image loaders for the same job (AndBase's AbImageLoader, xUtils' BitmapUtils and others) are
// pointed here.
package com.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads an image URL (or a local file path) off the main thread and sets the decoded bitmap on an
 * ImageView on the main thread. A view asked for another URL meanwhile keeps the later one. Fetched
 * images are kept as files in Download/<package>/cache, the folder whose size the settings show and clear.
 */
public class ImageLoader {

	/** Told on the main thread how a load ended. */
	public interface Callback<T> {
		void onSuccess(T result);

		default void onError(Throwable error) {
		}
	}

	private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The URL each view waits for; touched on the main thread only. */
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

	static {
		POOL.allowCoreThreadTimeOut(true);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void displayImage(ImageView view, String url) {
		displayImage(view, url, null);
	}

	public void displayImage(final ImageView view, final String url, final Callback<Bitmap> callback) {
		if (url == null || url.length() == 0) {
			PENDING.remove(view);
			return;
		}
		// Decoded no larger than needed: the view's set size, else the screen.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		final int maxWidth = lp != null && lp.width > 0 ? lp.width : dm.widthPixels;
		final int maxHeight = lp != null && lp.height > 0 ? lp.height : dm.heightPixels;
		final String key = url + "@" + maxWidth + "x" + maxHeight;
		Bitmap cached = CACHE.get(key);
		if (cached != null) {
			PENDING.remove(view);
			view.setImageBitmap(cached);
			if (callback != null) callback.onSuccess(cached);
			return;
		}
		PENDING.put(view, url);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Throwable error = null;
				try {
					bitmap = decode(load(view.getContext(), url), maxWidth, maxHeight);
					if (bitmap == null) error = new IOException("not an image: " + url);
					else CACHE.put(key, bitmap);
				} catch (IOException e) {
					error = e;
				}
				final Bitmap result = bitmap;
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(PENDING.get(view))) {
							PENDING.remove(view);
							if (result != null) view.setImageBitmap(result);
						}
						if (callback == null) return;
						if (result != null) callback.onSuccess(result);
						else callback.onError(failure);
					}
				});
			}
		});
	}

	/** Fetches the URL into a file under the cache folder and hands the file back. */
	public void download(final String url, final Callback<File> callback) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				File file = cacheFile(context, url);
				Throwable error = null;
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(fetch(url));
				} catch (IOException e) {
					error = e;
				}
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) callback.onSuccess(file);
						else callback.onError(failure);
					}
				});
			}
		});
	}

	private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
				&& options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** The URL's bytes from the file cache, fetched into it the first time; a local path is read as it is. */
	private static byte[] load(Context context, String url) throws IOException {
		if (url.startsWith("/")) return fetch(url);
		File file = cacheFile(context, url);
		if (file.exists()) return Files.readAllBytes(file.toPath());
		byte[] data = fetch(url);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return data;
	}

	private static File cacheFile(Context context, String url) {
		File folder = new File(Environment.getExternalStorageDirectory(), "Download/" + context.getPackageName() + "/cache");
		folder.mkdirs();
		return new File(folder, "img" + Integer.toHexString(url.hashCode()));
	}

	private static byte[] fetch(String url) throws IOException {
		URL target = url.startsWith("/") ? new File(url).toURI().toURL() : new URL(url);
		URLConnection connection = target.openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}

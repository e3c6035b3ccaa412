/*
 * Compresses one picture per launch on a single shared worker thread and reports back on the main
 * thread. The builder calls fill the fields that launch reads. load and setListener must come
 * first, since compress reads file and launch calls listener directly. launch calls onStart on the
 * calling thread, then runs compress on the worker. It posts onSuccess with the new file, or
 * onError with any exception compress threw.
 */
package com.garletor.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes a smaller JPEG copy of a picture in the app's cache, off the main thread, before it is
 * uploaded: the picture is sampled down by halves until its longer side is at most 1280 pixels and
 * saved at quality 100 - 10 * level (level 1 to 5).
 */
public class ImageCompressor {

	/** One worker for all pictures, so listeners hear back in the order the pictures were launched. */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	private final Context context;
	private File file;
	private int level = 1;
	private CompressListener listener;

	private ImageCompressor(Context context) {
		// The application context is kept, so a compressor waiting on the worker holds no
		// Activity; it is used only to find the cache folder.
		this.context = context.getApplicationContext();
	}

	public static ImageCompressor with(Context context) {
		return new ImageCompressor(context);
	}

	public ImageCompressor load(File file) {
		this.file = file;
		return this;
	}

	public ImageCompressor setLevel(int level) {
		// Clamps to 1..5, so 7 becomes 5 and 0 becomes 1, keeping the JPEG quality between 50 and
		// 90.
		this.level = Math.max(1, Math.min(5, level));
		return this;
	}

	public ImageCompressor setListener(CompressListener listener) {
		this.listener = listener;
		return this;
	}

	public void launch() {
		final Handler main = new Handler(Looper.getMainLooper());
		listener.onStart();
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final File out = compress();
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(out);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e);
						}
					});
				}
			}
		});
	}

	File compress() throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		// Doubles the sample while the longer side divided by it is still over 1280. For a
		// 4000x3000 picture: 4000/2 = 2000 is too big, 4000/4 = 1000 is not, so the picture
		// decodes at about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		// decodeFile gives null for a file it cannot decode; the IOException carries that to
		// onError.
		if (bitmap == null) {
			throw new IOException("not a picture: " + file);
		}
		// The time keeps two compressions of the same file apart, and the source name is kept with
		// .jpg added: a.png gives compress_<millis>_a.png.jpg.
		File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + file.getName() + ".jpg");
		FileOutputStream stream = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - 10 * level, stream);
		} finally {
			// The stream is closed and the bitmap's memory freed even when compress throws.
			stream.close();
			bitmap.recycle();
		}
		return out;
	}
}

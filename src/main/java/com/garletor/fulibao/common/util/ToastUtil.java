/*
 * Static helpers without state of their own, each taking the Context, activity or view it works on
 * from the caller. installApk and joinGroup hand work to other apps through ACTION_VIEW intents.
 * clearDownloads empties the folder that DownloadSettings.getDir names, and loadImage defers to
 * ImageLoader.
 */
package com.garletor.fulibao.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.image.loader.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Small app-wide helpers: toasts, installing a package, the keyboard, the QQ group, images. */
public final class ToastUtil {

	private ToastUtil() {
	}

	/** Shows a toast, long when isLong. */
	public static void show(Context context, CharSequence text, boolean isLong) {
		Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/** Opens the system installer on the package file. */
	public static void installApk(Context context, File apk) {
		// The installer is handed a file:// address; the default VM policy would refuse it.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an activity, such as the application's, start the
		// installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Copies the whole stream and closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			// read returns -1 only at the end of the stream, so a read of 0 bytes writes nothing
			// and the loop goes on.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Both streams are closed even when a read or write throws, so callers must not use
			// them afterwards.
			in.close();
			out.close();
		}
	}

	/** Deletes the downloaded packages: the files of Download/<package> on external storage. */
	public static void clearDownloads(Context context) {
		File[] files = new File(Environment.getExternalStorageDirectory(), "Download/"
				+ context.getPackageName()).listFiles();
		if (files != null) {
			for (File file : files) {
				// Only files are removed; subfolders such as cache, which CacheManager clears,
				// stay with their content.
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/** Hides the soft keyboard of the activity. */
	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Falls back to the decor view, so a window with nothing focused still has a token to
		// pass.
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Opens QQ on the group with the given key; false when QQ cannot take it. */
	public static boolean joinGroup(String key, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
				+ "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		// startActivity throws ActivityNotFoundException when no app handles the mqqopensdkapi
		// scheme, which ends in a toast and false.
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			show(context, "未安装手机QQ或当前版本不支持", false);
			return false;
		}
	}

	/** Shows the image at url in the view (sizeDp is the size the view is laid out at). */
	public static void loadImage(int sizeDp, ImageView view, String url) {
		// Each call makes its own ImageLoader on the view's context.
		new ImageLoader(view.getContext()).displayImage(view, url);
	}

	/** As loadImage, with the placeholder shown until the image arrives. */
	public static void loadImage(int sizeDp, ImageView view, String url, int placeholder) {
		view.setImageResource(placeholder);
		loadImage(sizeDp, view, url);
	}
}

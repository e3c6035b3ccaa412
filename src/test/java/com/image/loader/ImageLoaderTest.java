package com.image.loader;

import static com.garletor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garletor.ServerTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends ServerTest {

	static final String FILES = "http://api.example:8080/appserver/files/";

	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	public void loadsServedImageIntoView() throws Exception {
		server.files.put("x.png", png(3, 2));
		Context context = RuntimeEnvironment.getApplication();
		final ImageView view = new ImageView(context);
		new ImageLoader(context).displayImage(view, FILES + "x.png");
		await(() -> view.getDrawable() != null);
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
	}

	@Test
	public void missingImageReportsErrorAndLeavesView() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(context);
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		new ImageLoader(context).displayImage(view, FILES + "none.png", new ImageLoader.Callback<Bitmap>() {
			@Override
			public void onSuccess(Bitmap result) {
			}

			@Override
			public void onError(Throwable e) {
				error.set(e);
			}
		});
		await(() -> error.get() != null);
		assertNotNull(error.get());
		assertNull(view.getDrawable());
	}

	@Test
	public void viewKeepsTheLaterUrl() throws Exception {
		server.files.put("a.png", png(5, 5));
		server.files.put("b.png", png(7, 4));
		Context context = RuntimeEnvironment.getApplication();
		final ImageView view = new ImageView(context);
		final AtomicReference<Bitmap> first = new AtomicReference<Bitmap>();
		ImageLoader loader = new ImageLoader(context);
		loader.displayImage(view, FILES + "a.png", new ImageLoader.Callback<Bitmap>() {
			@Override
			public void onSuccess(Bitmap result) {
				first.set(result);
			}
		});
		loader.displayImage(view, FILES + "b.png");
		await(() -> first.get() != null && view.getDrawable() != null);
		assertEquals(7, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}
}

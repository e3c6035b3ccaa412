package com.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	static final String FILES = "http://api.example:8080/appserver/files/";
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void loadsServedImageIntoView() throws Exception {
		server.files.put("x.png", png(3, 2));
		Context context = RuntimeEnvironment.getApplication();
		final ImageView view = new ImageView(context);
		new ImageLoader(context).displayImage(view, FILES + "x.png");
		idleUntil(() -> view.getDrawable() != null);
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
		idleUntil(() -> error.get() != null);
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
		idleUntil(() -> first.get() != null && view.getDrawable() != null);
		assertEquals(7, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}
}

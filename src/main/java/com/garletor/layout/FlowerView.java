/*
 * Animates a fixed set of circles as falling petals. The calls must come in the order init(),
 * prepare(), startAutoFall(), and something must call update() repeatedly to move them. x, y,
 * speed and size are parallel arrays indexed by petal, and a null x means there are no petals,
 * which both update() and onDraw() check.
 */
package com.garletor.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Petals falling over the screen. init() gives the area, prepare() scatters the petals above it,
 * startAutoFall() lets them fall: each update() moves every petal down by its speed, and a petal
 * that leaves the bottom comes back in at the top. release() stops and drops them.
 */
public class FlowerView extends View {
	private static final int COUNT = 30;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private int width;
	private int height;
	private float density = 1;
	private float[] x, y, speed, size;
	private boolean falling;

	public FlowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(int width, int height, float density) {
		this.width = width;
		this.height = height;
		this.density = density;
	}

	public void prepare() {
		x = new float[COUNT];
		y = new float[COUNT];
		speed = new float[COUNT];
		size = new float[COUNT];
		for (int i = 0; i < COUNT; i++) {
			// Math.max keeps the bound of nextInt at least 1, because nextInt(0) throws when
			// init() was not called or the size is 0.
			x[i] = random.nextInt(Math.max(width, 1));
			// Start heights are up to height-1 pixels above the top, so the petals come in at
			// staggered times.
			y[i] = -random.nextInt(Math.max(height, 1));
			// Each update moves a petal 1 to just under 3 pixels, scaled by density. The radius is
			// 4 to 8 times density.
			speed[i] = (1 + random.nextFloat() * 2) * density;
			size[i] = (4 + random.nextInt(5)) * density;
		}
	}

	public void startAutoFall() {
		falling = true;
	}

	public void update() {
		if (!falling || x == null) {
			return;
		}
		for (int i = 0; i < COUNT; i++) {
			y[i] += speed[i];
			// A petal is recycled once its top edge passes the bottom, and -size puts it just
			// above the top. With height 800 and size 6, y 807 resets to -6.
			if (y[i] - size[i] > height) {
				y[i] = -size[i];
				x[i] = random.nextInt(Math.max(width, 1));
			}
		}
		// postInvalidate lets update() run off the UI thread.
		postInvalidate();
	}

	public void release() {
		falling = false;
		x = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (x == null) {
			return;
		}
		for (int i = 0; i < COUNT; i++) {
			paint.setColor(i % 2 == 0 ? 0xFFFF6F8E : 0xFFFFC107);
			canvas.drawCircle(x[i], y[i], size[i], paint);
		}
	}
}

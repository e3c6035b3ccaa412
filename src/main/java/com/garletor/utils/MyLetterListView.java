/*
 * Draws the 26 letters in equal horizontal bands down the view and maps the touch's Y position to
 * a band. onTouchEvent keeps chosen as the index under the finger and reports only when it
 * changes. onDraw paints the chosen letter in its own colour. Lifting or cancelling resets chosen
 * to -1 and clears the shading, and every event is consumed so that the move events keep arriving.
 */
package com.garletor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of the letters A to Z. Touching or sliding over it tells the listener each letter the
 * finger comes to; the column is shaded while touched.
 */
public class MyLetterListView extends View {

	public interface LetterChangeListener {
		void onTouchingLetterChanged(String s);
	}

	static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LetterChangeListener listener;
	/**
	 * -1 means no letter is touched, so the first touch on any band is always reported.
	 */
	private int chosen = -1;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The size is 12 in scaled pixels, so the letters follow the user's font-size setting.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			setBackgroundColor(Color.TRANSPARENT);
			invalidate();
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(0x22000000);
		}
		// The index is Y divided by the height, times 26, truncated. At height 260, Y 25 gives 2.5
		// and so C. Y 28 gives 2.8, still C, so nothing new is reported. An index of 26 or more,
		// from a finger below the view, is ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index >= 0 && index < LETTERS.length && index != chosen) {
			chosen = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			invalidate();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? 0xFFE8453C : 0xFF666666);
			// The baseline is the band's middle shifted by half of ascent plus descent. Because
			// ascent is negative, this centres the glyph vertically in its band.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}

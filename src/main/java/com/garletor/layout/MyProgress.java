/*
 * Forces the horizontal style with a range of 0 to 100, and draws the label after the bar so the
 * text sits on top.
 */
package com.garletor.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal progress bar with a line of text drawn in its middle: the download button. */
public class MyProgress extends ProgressBar {
	private String text = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect bounds = new Rect();

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setText(String text) {
		// Null becomes empty so that onDraw() can always measure the text.
		this.text = text == null ? "" : text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Text bounds are relative to the baseline and have a negative top, so subtracting top
		// turns a centred box into a baseline. For example, height 40 with bounds top -10 and
		// bottom 0 gives y 25.
		paint.getTextBounds(text, 0, text.length(), bounds);
		canvas.drawText(text, (getWidth() - bounds.width()) / 2f - bounds.left,
				(getHeight() - bounds.height()) / 2f - bounds.top, paint);
	}
}

/*
 * Clips the image to a rounded rectangle or an oval that fills the view, then strokes an optional
 * border on top. The shape and border come from XML attributes read once in the constructor.
 * onDraw rebuilds the clip path from the current size on every draw, reusing one Path and one
 * RectF.
 */
package com.garletor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garletor.fulibao.R;

/**
 * An ImageView cut to a rounded rectangle (corner_radius) or an oval (oval), with an optional
 * border (border_width, border_color).
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	private float borderWidth;
	private boolean oval;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageViewAttrs, defStyle, 0);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
		oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK));
		// The TypedArray is recycled once every attribute has been read.
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		if (oval) {
			path.addOval(rect, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		// The canvas is saved before clipping and restored after the image is drawn, so the border
		// drawn afterwards is not cut by the clip.
		int saved = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
		if (borderWidth > 0) {
			// A stroke is centred on its line, so insetting by half the width keeps it inside the
			// view: a 4 px border is drawn on a rect inset by 2 px.
			rect.inset(borderWidth / 2, borderWidth / 2);
			if (oval) {
				canvas.drawOval(rect, borderPaint);
			} else {
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
			}
		}
	}
}

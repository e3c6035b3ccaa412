/*
 * Behaves exactly as a TextView and declares only the constructor used by layout inflation.
 */
package com.garletor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView of the task detail screen. */
public class MyFrontTextView extends TextView {
	public MyFrontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

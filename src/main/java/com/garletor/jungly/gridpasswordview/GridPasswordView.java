/*
 * The constructor reads the look and length from XML attributes, builds one equal-width boxed
 * TextView per character, and lays a transparent, cursorless EditText over the row so taps and the
 * keyboard reach it. afterTextChanged is the only TextWatcher hook with code: it repaints every
 * cell from the full text and then calls the listener, so the cells always mirror the input field.
 * The length filter stops input at the cell count, which is what lets onInputFinish fire when the
 * last cell fills.
 */
package com.garletor.jungly.gridpasswordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.fulibao.R;

/**
 * A password typed into a row of passwordLength cells (6 unless set), each showing the
 * passwordTransformation mark (a dot unless set) for a typed character. The typing goes to an
 * input field laid invisibly over the cells. Each change tells the listener the text so far, and
 * the last cell filled tells it the whole password.
 */
public class GridPasswordView extends FrameLayout implements TextWatcher {

	public interface OnPasswordChangedListener {
		void onTextChanged(String psw);

		void onInputFinish(String psw);
	}

	/**
	 * One cell per character; the array length is passwordLength and never changes.
	 */
	private final TextView[] cells;
	private final EditText inputView;
	private final String mark;
	private final boolean visible;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridPasswordViewAttrs);
		int textColor = a.getColor(R.styleable.gridPasswordView_textColor, Color.BLACK);
		float textSize = a.getDimension(R.styleable.gridPasswordView_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		int lineColor = a.getColor(R.styleable.gridPasswordView_lineColor, Color.LTGRAY);
		int gridColor = a.getColor(R.styleable.gridPasswordView_gridColor, Color.WHITE);
		int lineWidth = a.getDimensionPixelSize(R.styleable.gridPasswordView_lineWidth, 1);
		int length = a.getInt(R.styleable.gridPasswordView_passwordLength, 6);
		String transformation = a.getString(R.styleable.gridPasswordView_passwordTransformation);
		// The type picks the input kind below: 0 number password, 1 text password, 2 visible
		// password, 3 web password. Any other value falls back to 0.
		int type = a.getInt(R.styleable.gridPasswordView_passwordType, 0);
		a.recycle();
		mark = transformation == null ? "\u25cf" : transformation;
		// Only type 2 shows the typed characters in the cells; every other type shows the mark.
		visible = type == 2;

		LinearLayout row = new LinearLayout(context);
		cells = new TextView[length];
		for (int i = 0; i < length; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(textColor);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			GradientDrawable box = new GradientDrawable();
			box.setColor(gridColor);
			box.setStroke(lineWidth, lineColor);
			cell.setBackgroundDrawable(box);
			// Width 0 with weight 1 gives every cell an equal share of the row.
			row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			cells[i] = cell;
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		inputView = new EditText(context);
		inputView.setId(R.id.inputView);
		inputView.setBackgroundDrawable(null);
		// Transparent text and no background keep the EditText's own characters from showing over
		// the cells.
		inputView.setTextColor(Color.TRANSPARENT);
		inputView.setCursorVisible(false);
		// Input is capped at the cell count, and pasted text is cut to fit, so the text never has
		// more characters than there are cells.
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		int[] types = { InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER,
				InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT,
				InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT,
				InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD | InputType.TYPE_CLASS_TEXT };
		// An out-of-range type gives number password here, and cells still show the mark.
		inputView.setInputType(types[type >= 0 && type < types.length ? type : 0]);
		inputView.addTextChangedListener(this);
		addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String psw = s.toString();
		for (int i = 0; i < cells.length; i++) {
			// Example: length 6 and "123" fill cells 0 to 2 and clear cells 3 to 5.
			cells[i].setText(i < psw.length() ? (visible ? String.valueOf(psw.charAt(i)) : mark) : "");
		}
		// Without a listener the cells still update.
		if (listener != null) {
			listener.onTextChanged(psw);
			// This fires on every change that reaches full length, so deleting and retyping the
			// last character reports the password again.
			if (psw.length() == cells.length) {
				listener.onInputFinish(psw);
			}
		}
	}
}

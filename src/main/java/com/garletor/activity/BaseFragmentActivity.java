/*
 * Lifecycle hooks shared by fragment-holding screens: onCreate fetches the input method manager
 * that touch handling uses later, and resume and pause report each screen to Umeng analytics under
 * its class name.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;

/**
 * The base of the screens that hold fragments: what BaseActivity does (translucent status bar,
 * page tracking, a tap on empty space hides the keyboard) on a support FragmentActivity.
 */
@SuppressLint("InlinedApi")
public class BaseFragmentActivity extends FragmentActivity {
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched once here, since touch events only arrive after onCreate.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The runtime class name is used, so each subclass is tracked as its own page; start and
		// end must stay paired across onResume and onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down event hides the keyboard, and only touches that no child view consumed
		// reach this method, so typing in a field does not close it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}

/*
 * Holds what is needed to create a page's fragment later, rather than the fragment itself.
 */
package com.garletor.pagerUtils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/** One page of a TabPagerAdapter: its tab title, and the fragment class made with the arguments. */
public class TabItem {
	final String title;
	/**
	 * Stores the class name, not an instance, so each instantiate() call builds a new fragment.
	 */
	private final String className;
	private final Bundle args;

	private TabItem(String title, String className, Bundle args) {
		this.title = title;
		this.className = className;
		this.args = args;
	}

	public static TabItem create(String title, Class<? extends Fragment> clazz) {
		return create(title, clazz, null);
	}

	public static TabItem create(String title, Class<? extends Fragment> clazz, Bundle args) {
		return new TabItem(title, clazz.getName(), args);
	}

	Fragment instantiate(Context context) {
		// Fragment.instantiate needs a public no-argument constructor. With null args, the
		// fragment gets no arguments.
		return Fragment.instantiate(context, className, args);
	}
}

/*
 * A page of games. Compare pageIndex with pageCount to know whether another page can be asked for;
 * slider stays null for lists without a banner.
 */
package com.garletor.bean;

import java.util.List;

/**
 * One page of games, with the banner of a category list when it has one.
 */
public class GamesData {
	private List<Game> list;
	private int pageIndex;
	private int pageCount;
	private SlideAd slider;

	public List<Game> getList() {
		return list;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageCount() {
		return pageCount;
	}

	public SlideAd getSlider() {
		return slider;
	}
}

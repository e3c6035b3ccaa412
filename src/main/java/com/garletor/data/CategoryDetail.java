/*
 * Holds a Category with the games listed under it. The category is read through getCategory, while
 * games is package-visible and is set only by the constructor.
 */
package com.garletor.data;

import com.garletor.bean.Category;
import com.garletor.game.GameInfo;

import java.util.List;

/**
 * A category as GameManager keeps it, with the games listed under it when they are known.
 */
public class CategoryDetail {
	private final Category category;
	final List<GameInfo> games;

	public CategoryDetail(Category category, List<GameInfo> games) {
		this.category = category;
		this.games = games;
	}

	public Category getCategory() {
		return category;
	}
}

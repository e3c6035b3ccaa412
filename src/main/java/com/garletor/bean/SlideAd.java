package com.garletor.bean;

/**
 * One slide of an ad slider: its picture and the game it opens.
 */
public class SlideAd {
	private int id;
	private int gameId;
	private String title;
	private String imageUrl;

	public int getId() {
		return id;
	}

	public int getGameId() {
		return gameId;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}

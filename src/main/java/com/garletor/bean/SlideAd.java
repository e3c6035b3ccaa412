/*
 * Read-only slide: gameId names the game to open, and imageUrl the picture to load.
 */
package com.garletor.bean;

/**
 * One slide of an ad slider: its picture and the game it opens.
 */
public class SlideAd {
	private int gameId;
	private String imageUrl;

	public int getGameId() {
		return gameId;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}

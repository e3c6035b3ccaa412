/*
 * Each constant carries one ARGB value, which GalleryPickerActivity reads directly for the bar
 * background and the check mark.
 */
package com.garletor.gallery;

/**
 * The picker's colours: its title bar and the mark on a chosen picture.
 */
public enum GalleryTheme {
	DEFAULT(0xFFE8453C);

	final int color;

	GalleryTheme(int color) {
		this.color = color;
	}
}

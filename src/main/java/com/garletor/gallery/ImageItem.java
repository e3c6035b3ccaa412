/*
 * Equality and hash use only the path, so List.contains and List.remove in the picker match a
 * freshly made item against earlier ones.
 */
package com.garletor.gallery;

import java.io.Serializable;

/**
 * One picture on the device, by its file path.
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String path;

	public ImageItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ImageItem && path.equals(((ImageItem) o).path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}

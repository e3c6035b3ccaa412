/*
 * Describes one photo by id, path and size, with equality and hashing defined by the path alone.
 */
package com.garletor.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class PhotoInfo implements Serializable{
	private int photoId;
	private String photoPath;
	private int width;
	private int height;

	public int getPhotoId() {
		return photoId;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Compares only photoPath through TextUtils.equals, which counts two null paths as equal; id,
	 * width and height are ignored, so two entries with the same path match.
	 */
	@Override
	public boolean equals(Object o) {
		if(o==null)return false;
		if(!(o instanceof  PhotoInfo)){
			return false;
		}else if(o instanceof PhotoInfo){
			PhotoInfo photoInfo = (PhotoInfo) o;
			if(photoInfo!=null){
				return TextUtils.equals(photoInfo.getPhotoPath(),this.getPhotoPath());
			}
 		}
        return  false;
    }

	/**
	 * Uses the same single field as equals, so equal photos get equal hashes; a null path gives 0.
	 */
	@Override
	public int hashCode() {
		return photoPath == null ? 0 : photoPath.hashCode();
	}

}

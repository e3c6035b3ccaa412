/*
 * Groups photos into one folder with an id, a name, a cover PhotoInfo and a list of PhotoInfo;
 * nothing checks that the cover is in the list, and the list is stored and returned as the same
 * reference.
 */
package com.garletor.bean;

import java.io.Serializable;
import java.util.List;

public class PhotoFolderInfo implements Serializable{
	private int folderId;
	private String folderName;
	private PhotoInfo coverPhoto;
	private List<PhotoInfo> photoList;
	public int getFolderId() {
		return folderId;
	}
	public String getFolderName() {
		return folderName;
	}
	public PhotoInfo getCoverPhoto() {
		return coverPhoto;
	}
	public List<PhotoInfo> getPhotoList() {
		return photoList;
	}
	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public void setCoverPhoto(PhotoInfo coverPhoto) {
		this.coverPhoto = coverPhoto;
	}
	public void setPhotoList(List<PhotoInfo> photoList) {
		this.photoList = photoList;
	}

}

/*
 * Holds up to ten image byte arrays in ten fixed fields numbered 1 to 10, each with a getter and
 * setter and no indexed access. The getters and setters pass the array reference through as is, so
 * a caller that changes the returned or given array also changes what this object holds.
 */
package com.garletor.bean;

import java.util.Arrays;

public class PhotoFile {
	
	/**
	 * Each slot stays null until its setter is called; nothing enforces filling the slots in
	 * order.
	 */
	private byte[] photoFile1;
	private byte[] photoFile2;
	private byte[] photoFile3;
	private byte[] photoFile4;
	private byte[] photoFile5;
	private byte[] photoFile6;
	private byte[] photoFile7;
	private byte[] photoFile8;
	private byte[] photoFile9;
	private byte[] photoFile10;
	public byte[] getPhotoFile1() {
		return photoFile1;
	}
	public byte[] getPhotoFile2() {
		return photoFile2;
	}
	public byte[] getPhotoFile3() {
		return photoFile3;
	}
	public byte[] getPhotoFile4() {
		return photoFile4;
	}
	public byte[] getPhotoFile5() {
		return photoFile5;
	}
	public byte[] getPhotoFile6() {
		return photoFile6;
	}
	public byte[] getPhotoFile7() {
		return photoFile7;
	}
	public byte[] getPhotoFile8() {
		return photoFile8;
	}
	public byte[] getPhotoFile9() {
		return photoFile9;
	}
	public byte[] getPhotoFile10() {
		return photoFile10;
	}
	public void setPhotoFile1(byte[] photoFile1) {
		this.photoFile1 = photoFile1;
	}
	public void setPhotoFile2(byte[] photoFile2) {
		this.photoFile2 = photoFile2;
	}
	public void setPhotoFile3(byte[] photoFile3) {
		this.photoFile3 = photoFile3;
	}
	public void setPhotoFile4(byte[] photoFile4) {
		this.photoFile4 = photoFile4;
	}
	public void setPhotoFile5(byte[] photoFile5) {
		this.photoFile5 = photoFile5;
	}
	public void setPhotoFile6(byte[] photoFile6) {
		this.photoFile6 = photoFile6;
	}
	public void setPhotoFile7(byte[] photoFile7) {
		this.photoFile7 = photoFile7;
	}
	public void setPhotoFile8(byte[] photoFile8) {
		this.photoFile8 = photoFile8;
	}
	public void setPhotoFile9(byte[] photoFile9) {
		this.photoFile9 = photoFile9;
	}
	public void setPhotoFile10(byte[] photoFile10) {
		this.photoFile10 = photoFile10;
	}
	/**
	 * Arrays.toString prints every byte as a signed decimal, so a slot set to the bytes 1, 2, 3
	 * appears as [1, 2, 3] and an unset slot as null; large images make very long strings.
	 */
	@Override
	public String toString() {
		return "PhotoFile [photoFile1=" + Arrays.toString(photoFile1)
				+ ", photoFile2=" + Arrays.toString(photoFile2)
				+ ", photoFile3=" + Arrays.toString(photoFile3)
				+ ", photoFile4=" + Arrays.toString(photoFile4)
				+ ", photoFile5=" + Arrays.toString(photoFile5)
				+ ", photoFile6=" + Arrays.toString(photoFile6)
				+ ", photoFile7=" + Arrays.toString(photoFile7)
				+ ", photoFile8=" + Arrays.toString(photoFile8)
				+ ", photoFile9=" + Arrays.toString(photoFile9)
				+ ", photoFile10=" + Arrays.toString(photoFile10) + "]";
	}
	
}

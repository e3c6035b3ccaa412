/*
 * Answer whose data holds the photo field, read-only after parsing.
 */
package com.garletor.bean;

/** The uploaded avatar's address. */
public class MsgPicture extends MsgBaseT<MsgPicture.Data> {

	public static class Data {
		private String photo;

		public String getPhoto() {
			return photo;
		}
	}
}

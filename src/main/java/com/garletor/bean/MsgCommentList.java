/*
 * Uses public fields instead of getters. pageCount gives the number of pages, and createTime stays
 * a String as sent, not a Date.
 */
package com.garletor.bean;

import java.util.List;

/**
 * One page of a game's comments.
 */
public class MsgCommentList extends MsgBaseT<MsgCommentList.Data> {

	public static class Data {
		public List<Item> list;
		public int pageCount;
	}

	public static class Item {
		public String name;
		public String photo;
		public String content;
		public int star;
		public String createTime;
	}
}

/*
 * Public-field answer: avg is a float, total the number of raters, and each Item pairs a star
 * level with its number of persons.
 */
package com.garletor.bean;

import java.util.List;

/**
 * A game's rating: the average, the number of raters and how many gave each star level.
 */
public class MsgCommentStar extends MsgBaseT<MsgCommentStar.Data> {

	public static class Data {
		public float avg;
		public int total;
		public List<Item> list;
	}

	public static class Item {
		public int star;
		public int person;
	}
}

/*
 * Answer whose data holds a list of keyword strings under the key keyword.
 */
package com.garletor.bean;

import java.util.List;

public class MsgKeywords extends MsgBaseT<MsgKeywords.KeywordData> {

	public static class KeywordData {
		private List<String> keyword;

		public List<String> getKeyword() {
			return keyword;
		}
	}
}

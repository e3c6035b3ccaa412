/*
 * Answer whose data is a page of server notices and the total number of pages.
 */
package com.garletor.bean;

import java.util.List;

public class MsgMessage extends MsgBaseT<MsgMessage.MessageData> {

	public static class MessageData {
		private List<Message> list;
		private int pageCount;

		public List<Message> getList() {
			return list;
		}

		public int getPageCount() {
			return pageCount;
		}
	}
}

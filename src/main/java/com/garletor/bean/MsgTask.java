/*
 * Answer whose data holds task items with pageIndex and pageCount, so the caller knows whether
 * another page remains.
 */
package com.garletor.bean;

import java.util.List;

/** A page of game or share tasks. */
public class MsgTask extends MsgBaseT<MsgTask.Data> {

	public static class Data {
		private List<TaskInfo> list;
		private int pageIndex;
		private int pageCount;

		public List<TaskInfo> getList() {
			return list;
		}

		public int getPageIndex() {
			return pageIndex;
		}

		public int getPageCount() {
			return pageCount;
		}
	}
}

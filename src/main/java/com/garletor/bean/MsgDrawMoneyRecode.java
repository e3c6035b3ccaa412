/*
 * Answer whose data holds DrawMoneyList records and pageCount, the number of pages the caller can
 * request.
 */
package com.garletor.bean;

import java.util.List;

/** A page of the money records. */
public class MsgDrawMoneyRecode extends MsgBaseT<MsgDrawMoneyRecode.Data> {

	public static class Data {
		private List<DrawMoneyList> list;
		private int pageCount;

		public List<DrawMoneyList> getList() {
			return list;
		}

		public int getPageCount() {
			return pageCount;
		}
	}
}

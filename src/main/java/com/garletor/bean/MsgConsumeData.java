/*
 * A page of purchases: the list and the total page count used for paging.
 */
package com.garletor.bean;

import java.util.List;

public class MsgConsumeData {
	private List<Consume> list;
	private int pageCount;

	public List<Consume> getList() {
		return list;
	}

	public int getPageCount() {
		return pageCount;
	}
}

/*
 * pageIndex and pageCount arrive with the list, so the caller can tell whether another page is
 * left to load.
 */
package com.garletor.bean;

import java.util.List;

/**
 * One page of gift packs.
 */
public class MsgGamePacksData {
	private List<GamePacksInfo> list;
	private int pageIndex;
	private int pageCount;

	public List<GamePacksInfo> getList() {
		return list;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageCount() {
		return pageCount;
	}
}

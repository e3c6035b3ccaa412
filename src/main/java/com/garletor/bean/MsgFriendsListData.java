/*
 * A page of friends with their rebates, and the total number of pages.
 */
package com.garletor.bean;

import java.util.List;

public class MsgFriendsListData {
	private List<FriendsList> list;
	private int pageCount;

	public List<FriendsList> getList() {
		return list;
	}

	public int getPageCount() {
		return pageCount;
	}
}

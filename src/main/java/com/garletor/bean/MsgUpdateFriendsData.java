/*
 * Holds the recent friends under the key list, with no paging fields.
 */
package com.garletor.bean;

import java.util.List;

public class MsgUpdateFriendsData {
	private List<UpdateFriends> list;

	public List<UpdateFriends> getList() {
		return list;
	}
}

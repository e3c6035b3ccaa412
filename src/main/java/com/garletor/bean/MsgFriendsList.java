/*
 * Answer whose data is a page of friends, MsgFriendsListData.
 */
package com.garletor.bean;

public class MsgFriendsList extends MsgBaseT<MsgFriendsListData> {
}

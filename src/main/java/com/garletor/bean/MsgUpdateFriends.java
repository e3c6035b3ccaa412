/*
 * Answer whose data lists the friends invited lately.
 */
package com.garletor.bean;

public class MsgUpdateFriends extends MsgBaseT<MsgUpdateFriendsData> {
}

/*
 * Answer whose data is the sign-in result, MsgUserSignData.
 */
package com.garletor.bean;

public class MsgUserSign extends MsgBaseT<MsgUserSignData> {
}

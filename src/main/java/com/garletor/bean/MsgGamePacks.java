/*
 * Answer whose data is a page of gift packs.
 */
package com.garletor.bean;

public class MsgGamePacks extends MsgBaseT<MsgGamePacksData> {
}

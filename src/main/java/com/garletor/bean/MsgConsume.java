/*
 * Answer whose data is a page of purchases, MsgConsumeData.
 */
package com.garletor.bean;

public class MsgConsume extends MsgBaseT<MsgConsumeData> {
}

/*
 * Answer whose data is the wallet summary, MsgIncomeDetailData.
 */
package com.garletor.bean;

public class MsgIncomDetail extends MsgBaseT<MsgIncomeDetailData> {
}

/*
 * Answer whose data holds the invite income summary, MsgEarnMoneyData.
 */
package com.garletor.bean;

public class MsgEarnMoney extends MsgBaseT<MsgEarnMoneyData> {
}

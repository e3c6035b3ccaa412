// Stand-in for the Ipaynow SDK's order message (no package is served): the order fields joined as
// the key=value&... text the merchant server signs.
package com.ipaynow.plugin.utils;

public class PreSignMessageUtil {
	/**
	 * The SDK's class has further order fields, such as mhtCurrencyType and mhtOrderType, that
	 * this one leaves out.
	 */
	public String appId;
	public String mhtOrderNo;
	public String mhtOrderName;
	public String mhtOrderDetail;
	public String mhtOrderAmt;
	public String mhtOrderStartTime;
	public String notifyUrl;
	public String payChannelType;

	public String generatePreSignMessage() {
		String[][] fields = { { "appId", appId }, { "mhtOrderNo", mhtOrderNo }, { "mhtOrderName", mhtOrderName },
				{ "mhtOrderDetail", mhtOrderDetail }, { "mhtOrderAmt", mhtOrderAmt },
				{ "mhtOrderStartTime", mhtOrderStartTime }, { "notifyUrl", notifyUrl },
				{ "payChannelType", payChannelType } };
		StringBuilder msg = new StringBuilder();
		for (String[] field : fields) {
			if (field[1] != null && !field[1].isEmpty()) {
				msg.append(msg.length() == 0 ? "" : "&").append(field[0]).append('=').append(field[1]);
			}
		}
		return msg.toString();
	}
}

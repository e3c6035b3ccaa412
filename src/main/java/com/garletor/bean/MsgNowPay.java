/*
 * Answer whose data holds a single string, the signature, parsed from the server.
 */
package com.garletor.bean;

/** The merchant signature of an Ipaynow pre-sign message. */
public class MsgNowPay extends MsgBaseT<MsgNowPay.NowPayData> {

	public static class NowPayData {
		private String mhtSignature;

		public String getMhtSignature() {
			return mhtSignature;
		}
	}
}

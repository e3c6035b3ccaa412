/*
 * Answer whose data carries the order number and the payment settings the client needs to pay it.
 * IpayData has getters only, and the field names with underscores match the keys exactly as the
 * server spells them.
 */
package com.garletor.bean;

/** A pay order and the parameters of the payment service that pays it. */
public class MsgIpay extends MsgBaseT<MsgIpay.IpayData> {

	public static class IpayData {
		private String orderSeq;
		private String transid;
		private String partner;
		private String seller;
		private String rsa_private;
		private String app_id;

		public String getOrderSeq() {
			return orderSeq;
		}

		public String getTransid() {
			return transid;
		}

		public String getPartner() {
			return partner;
		}

		public String getSeller() {
			return seller;
		}

		public String getRsa_private() {
			return rsa_private;
		}

		public String getApp_id() {
			return app_id;
		}
	}
}

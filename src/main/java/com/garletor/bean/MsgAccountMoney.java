/*
 * Answer envelope whose data holds the wallet totals. The nested Data has getters only and is
 * filled when the answer is parsed.
 */
package com.garletor.bean;

/** The balance and the personal and friends' rebates; exceedFriend is the share of users with less, such as "60%". */
public class MsgAccountMoney extends MsgBaseT<MsgAccountMoney.Data> {

	public static class Data {
		/**
		 * The money values are doubles as sent; totalIncome is its own field and is not summed
		 * here from totalPersonal and totalFriend.
		 */
		private double balance;
		private double totalIncome;
		private double totalPersonal;
		private double totalFriend;
		/**
		 * A String, not a number, so the percent sign arrives with the value.
		 */
		private String exceedFriend;

		public double getBalance() {
			return balance;
		}

		public double getTotalIncome() {
			return totalIncome;
		}

		public double getTotalPersonal() {
			return totalPersonal;
		}

		public double getTotalFriend() {
			return totalFriend;
		}

		public String getExceedFriend() {
			return exceedFriend;
		}
	}
}

/*
 * Read-only wallet summary parsed from the server. All sums are doubles kept as sent, and none is
 * derived here from the others.
 */
package com.garletor.bean;

/** The wallet: balance, income totals, money being withdrawn (freeze) and withdrawn, and the number of friends. */
public class MsgIncomeDetailData {
	private double balance;
	private double totalIncome;
	/**
	 * Three separate period totals; month is not computed here from today and yesterday.
	 */
	private double today;
	private double yesterday;
	private double month;
	private double freeze;
	private double withdraw;
	private double totalPersonal;
	private double totalFriend;
	private int friendNum;

	public double getBalance() {
		return balance;
	}

	public double getTotalIncome() {
		return totalIncome;
	}

	public double getToday() {
		return today;
	}

	public double getYesterday() {
		return yesterday;
	}

	public double getMonth() {
		return month;
	}

	public double getFreeze() {
		return freeze;
	}

	public double getWithdraw() {
		return withdraw;
	}

	public double getTotalPersonal() {
		return totalPersonal;
	}

	public double getTotalFriend() {
		return totalFriend;
	}

	public int getFriendNum() {
		return friendNum;
	}
}

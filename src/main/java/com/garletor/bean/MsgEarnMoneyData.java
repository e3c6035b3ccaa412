/*
 * Read-only summary that keeps each level's friend count and income apart. totalIncome comes from
 * the server and is not summed here from firstIncome and twoIncome.
 */
package com.garletor.bean;

/** Income with the friends the user invited (first) and those they invited (two). */
public class MsgEarnMoneyData {
	private double totalIncome;
	private int firstFriend;
	private double firstIncome;
	private int twoFriend;
	private double twoIncome;

	public double getTotalIncome() {
		return totalIncome;
	}

	public int getFirstFriend() {
		return firstFriend;
	}

	public double getFirstIncome() {
		return firstIncome;
	}

	public int getTwoFriend() {
		return twoFriend;
	}

	public double getTwoIncome() {
		return twoIncome;
	}
}

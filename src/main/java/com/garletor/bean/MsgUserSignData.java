/*
 * Read-only result: day is an int count of days, money a double amount.
 */
package com.garletor.bean;

/** A sign-in: the days signed in a row and the money it gave. */
public class MsgUserSignData {
	private int day;
	private double money;

	public int getDay() {
		return day;
	}

	public double getMoney() {
		return money;
	}
}

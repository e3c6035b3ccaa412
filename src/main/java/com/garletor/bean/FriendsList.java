/*
 * Read-only record, one per friend. amount is a double and createTime a Date, both set by
 * deserialization because there are no setters.
 */
package com.garletor.bean;

import java.util.Date;

/** A friend and the rebate the user earned from them. */
public class FriendsList {
	private String name;
	private String mobile;
	private double amount;
	private Date createTime;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public double getAmount() {
		return amount;
	}

	public Date getCreateTime() {
		return createTime;
	}
}

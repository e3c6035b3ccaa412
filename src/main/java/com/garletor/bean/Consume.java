/*
 * Read-only purchase record with getters only. amount and rebateAmount are plain doubles, kept as
 * sent and not rounded here.
 */
package com.garletor.bean;

import java.util.Date;

/** A purchase and the rebate it gave. */
public class Consume {
	private String name;
	private double amount;
	private double rebateAmount;
	private Date createTime;

	public String getName() {
		return name;
	}

	public double getAmount() {
		return amount;
	}

	public double getRebateAmount() {
		return rebateAmount;
	}

	public Date getCreateTime() {
		return createTime;
	}
}

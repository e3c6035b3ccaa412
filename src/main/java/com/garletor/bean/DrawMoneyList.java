/*
 * Read-only money record filled from the server's answer. amount is kept as sent; the type code
 * alone tells spent from earned, and no sign is applied here.
 */
package com.garletor.bean;

import java.util.Date;

/** A money record; type XF spent, QX withdrawn, FL, GF, YQ, RW earned. */
public class DrawMoneyList {
	private String type;
	private String title;
	private double amount;
	private Date createTime;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public double getAmount() {
		return amount;
	}

	public Date getCreateTime() {
		return createTime;
	}
}

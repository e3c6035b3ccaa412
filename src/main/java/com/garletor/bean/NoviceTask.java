/*
 * Read-only task record. ifage here is an int with three states, not a boolean like the ifage of
 * the sub-task classes.
 */
package com.garletor.bean;

/** A novice task and its reward; ifage 0 reward taken, 1 reward ready, 2 still to do. */
public class NoviceTask {
	private int id;
	private String title;
	private double amount;
	private int ifage;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public double getAmount() {
		return amount;
	}

	public int getIfage() {
		return ifage;
	}
}

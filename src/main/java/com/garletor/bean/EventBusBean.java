/*
 * Immutable: msg is fixed at construction and has no setter, so one instance can go to many
 * subscribers unchanged.
 */
package com.garletor.bean;

/** An event posted on the EventBus; msg tells what happened ("pay_success", "jy_success", ...). */
public class EventBusBean {
	private final String msg;

	public EventBusBean(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}

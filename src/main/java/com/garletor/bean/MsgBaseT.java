/*
 * Generic base of the typed answers; each subclass fixes T, which tells the parser what type data
 * has.
 */
package com.garletor.bean;

/**
 * An answer that carries a payload of type T under "data".
 */
public class MsgBaseT<T> extends MsgBase {
	private T data;

	public T getData() {
		return data;
	}
}

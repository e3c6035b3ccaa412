/*
 * Read-only question: id identifies it when answers are sent, and question is the text shown.
 */
package com.garletor.bean;

import java.io.Serializable;

/** A security question; it travels in an Intent. */
public class Question implements Serializable {
	private int id;
	private String question;

	public int getId() {
		return id;
	}

	public String getQuestion() {
		return question;
	}
}

/*
 * Wraps the security questions under the key list.
 */
package com.garletor.bean;

import java.util.List;

public class QuestionData {
	private List<Question> list;

	public List<Question> getList() {
		return list;
	}
}

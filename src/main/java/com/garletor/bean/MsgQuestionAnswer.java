/*
 * Built on the client rather than parsed. Each QuestionAnswer pairs a question id with the user's
 * typed answer and goes into list, which starts empty.
 */
package com.garletor.bean;

import java.util.ArrayList;
import java.util.List;

/** The user's answers to the chosen security questions, as ApiClient.postAnswers sends them. */
public class MsgQuestionAnswer {
	public List<QuestionAnswer> list = new ArrayList<QuestionAnswer>();

	public class QuestionAnswer {
		int id;
		String answer;

		public QuestionAnswer(int id, String answer) {
			this.id = id;
			this.answer = answer;
		}
	}
}

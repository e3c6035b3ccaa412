/*
 * Data has getters only, so question and token come from the parsed answer and the client cannot
 * change them.
 */
package com.garletor.bean;

/** A security question of a mobile's account, with the token that its answer is checked under. */
public class MsgMobileQuestion extends MsgBaseT<MsgMobileQuestion.Data> {

	public static class Data {
		private String question;
		private String token;

		public String getQuestion() {
			return question;
		}

		public String getToken() {
			return token;
		}
	}
}

/*
 * Answer whose data wraps one User; the user's fields are read-only after parsing.
 */
package com.garletor.bean;

/** The answer to login and registration: the user, whose id and token become the session. */
public class MsgUser extends MsgBaseT<MsgUser.Data> {

	public static class Data {
		private User user;

		public User getUser() {
			return user;
		}
	}
}

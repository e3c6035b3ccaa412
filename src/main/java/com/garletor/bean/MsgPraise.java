/*
 * Answer whose data holds one primitive boolean, so it is never null.
 */
package com.garletor.bean;

public class MsgPraise extends MsgBaseT<MsgPraise.PraiseData> {

	/** Whether the user praises the game. */
	public static class PraiseData {
		private boolean praise;

		public boolean isPraise() {
			return praise;
		}
	}
}

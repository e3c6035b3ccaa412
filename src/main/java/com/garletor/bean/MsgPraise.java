package com.garletor.bean;

public class MsgPraise extends MsgBaseT<MsgPraise.PraiseData> {

	/** Whether the user praises the game, and how many users do. */
	public static class PraiseData {
		private boolean praise;
		private int count;

		public boolean isPraise() {
			return praise;
		}

		public int getCount() {
			return count;
		}
	}
}

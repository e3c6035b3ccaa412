/*
 * Answer whose data holds a single game, looked up by its id.
 */
package com.garletor.bean;

public class MsgCheckGamesById extends MsgBaseT<MsgCheckGamesById.GameData> {

	public static class GameData {
		private Game game;

		public Game getGame() {
			return game;
		}
	}
}

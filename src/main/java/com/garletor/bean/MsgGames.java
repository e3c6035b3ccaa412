/*
 * Answer whose data is a GamesData page of games.
 */
package com.garletor.bean;

public class MsgGames extends MsgBaseT<GamesData> {
}

/*
 * Sets MsgBaseT's payload to an inner class wrapping one list of TradeGame, which toString prints
 * through each element's toString.
 */
package com.garletor.bean;

import java.util.List;

public class MsgTradeGame extends MsgBaseT<MsgTradeGame.MsgTradeGameData>{

	
	public class MsgTradeGameData{
		private List<TradeGame> list;

		public List<TradeGame> getList() {
			return list;
		}

		public void setList(List<TradeGame> list) {
			this.list = list;
		}

		@Override
		public String toString() {
			return "MsgTradeGameData [list=" + list + "]";
		}

		
	}
}

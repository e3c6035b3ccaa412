/*
 * Models a paged sale listing as a MsgBaseT whose payload is the inner MsgTradeSaleData, which
 * holds two TradeData lists plus paging counts. TradeData carries one item's fields, with ids and
 * status as ints and price, times and text as strings. Both nested classes are non-static inner
 * classes, so their instances need an enclosing MsgTradeSale and keep a reference to it.
 */
package com.garletor.bean;

import java.io.Serializable;
import java.util.List;

public class MsgTradeSale extends MsgBaseT<MsgTradeSale.MsgTradeSaleData>  implements Serializable{
	/**
	 * Pinned serialization id, so Java serialization does not derive one from the class shape;
	 * keep it fixed while changes stay compatible with data already stored or sent.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * lbtlist and list are separate lists of the same TradeData type; nothing here keeps them in
	 * sync or disjoint.
	 */
	public class MsgTradeSaleData{
		//轮播图数据
		private List<TradeData> lbtlist;
		//商品的全部数据
		private List<TradeData> list;
		//总页数
		private int pageCount;
		//第几页
		private int pageIndex;
		//每页条数
		private int pageSize;
		//总记录数
		private int total;
		public List<TradeData> getLbtlist() {
			return lbtlist;
		}
		public List<TradeData> getList() {
			return list;
		}
		/**
		 * The four paging ints are stored as given; nothing checks that pageIndex stays within
		 * pageCount or that pageCount matches total and pageSize.
		 */
		public int getPageCount() {
			return pageCount;
		}
		public int getPageIndex() {
			return pageIndex;
		}
		public int getPageSize() {
			return pageSize;
		}
		public int getTotal() {
			return total;
		}
		public void setLbtlist(List<TradeData> lbtlist) {
			this.lbtlist = lbtlist;
		}
		public void setList(List<TradeData> list) {
			this.list = list;
		}
		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}
		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		/**
		 * Prints only the two lists; the four paging ints never appear in the output, so logs of
		 * this object show no paging state.
		 */
		@Override
		public String toString() {
			return "MsgTradeSaleData [lbtlist=" + lbtlist + ", list=" + list
					+ "]";
		}     
	}
	
	/**
	 * One listing item; price is a string, so any arithmetic on it needs parsing by the caller.
	 */
	public class TradeData implements Serializable{
		/**
		 * Its own serialization id, pinned for the same reason as the one on MsgTradeSale.
		 */
		private static final long serialVersionUID = 1L;
		
		/**游戏id*/
		private int gameId;
		/**创建时间*/
		private String createTime;
		/**图标内容*/
		private String iconContent;
		/**id*/
		private int id;
		/**描述*/
		private String instruction;
		/**价格*/
		private String price;
		/**服务器*/
		private String server;
		/**名称*/
		private String name;
		/**标题*/
		private String title;
		/**图标*/
		private String icon;
		/**订单号*/
		private String orderSeq;
		/**状态*/
		private int states;
		/**角色名*/
		private String roleName;
		
		public String getCreateTime() {
			return createTime;
		}
		public int getGameId() {
			return gameId;
		}
		public String getIcon() {
			return icon;
		}
		public String getIconContent() {
			return iconContent;
		}
		public int getId() {
			return id;
		}
		public String getInstruction() {
			return instruction;
		}
		public String getName() {
			return name;
		}
		public String getOrderSeq() {
			return orderSeq;
		}
		public String getPrice() {
			return price;
		}
		public String getRoleName() {
			return roleName;
		}
		public String getServer() {
			return server;
		}
		/**
		 * Returns the raw int status; no meaning is given to its values here.
		 */
		public int getStates() {
			return states;
		}
		public String getTitle() {
			return title;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setGameId(int gameId) {
			this.gameId = gameId;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public void setIconContent(String iconContent) {
			this.iconContent = iconContent;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setInstruction(String instruction) {
			this.instruction = instruction;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setOrderSeq(String orderSeq) {
			this.orderSeq = orderSeq;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public void setRoleName(String roleName) {
			this.roleName = roleName;
		}
		public void setServer(String server) {
			this.server = server;
		}
		public void setStates(int states) {
			this.states = states;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		@Override
		public String toString() {
			return "TradeData{" +
					"gameId=" + gameId +
					", createTime='" + createTime + '\'' +
					", iconContent='" + iconContent + '\'' +
					", id=" + id +
					", instruction='" + instruction + '\'' +
					", price='" + price + '\'' +
					", server='" + server + '\'' +
					", name='" + name + '\'' +
					", title='" + title + '\'' +
					", icon='" + icon + '\'' +
					", orderSeq='" + orderSeq + '\'' +
					", states=" + states +
					", roleName='" + roleName + '\'' +
					'}';
		}
	}
}

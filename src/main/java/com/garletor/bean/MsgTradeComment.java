/*
 * Models a paged list of trade comments as a MsgBaseT whose payload is the inner
 * MsgTradeCommentData. That payload holds paging counts, a list of TradeComment rows, one
 * UserInfo, an order number and a boolean flag. All three nested types are non-static inner
 * classes, so each instance keeps a hidden reference to an enclosing MsgTradeComment and can only
 * be created through one. Every class here is a field-only bean with getters, setters and
 * toString, and no value is checked.
 */
package com.garletor.bean;

import java.io.Serializable;
import java.util.List;

public class MsgTradeComment extends MsgBaseT<MsgTradeComment.MsgTradeCommentData> implements Serializable{

	public class MsgTradeCommentData implements Serializable {
		//评论列表
		private List<TradeComment> list;
		//总页数
		private int pageCount;
		//第几页
		private int pageIndex;
		//每页条数
		private int pageSize;
		//总记录数
		private int total;
		
		/**
		 * The primitive ints and attention read as 0 and false when never set, so an unset value
		 * cannot be told apart from a real zero or false.
		 */
		private int totalFocus;
		
		/**
		 * A single user attached to the whole page, separate from the name and photo that each
		 * TradeComment carries.
		 */
		private UserInfo userInfo;
		
		/**订单号*/
		private String orderSeq;
		
		private boolean attention;
		
		public List<TradeComment> getList() {
			return list;
		}
		
		public UserInfo getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserInfo userInfo) {
			this.userInfo = userInfo;
		}

		public boolean isAttention() {
			return attention;
		}

		public void setAttention(boolean attention) {
			this.attention = attention;
		}

		public int getTotalFocus() {
			return totalFocus;
		}

		public void setTotalFocus(int totalFocus) {
			this.totalFocus = totalFocus;
		}

		public String getOrderSeq() {
			return orderSeq;
		}

		public void setOrderSeq(String orderSeq) {
			this.orderSeq = orderSeq;
		}

		public void setList(List<TradeComment> list) {
			this.list = list;
		}

		public int getPageCount() {
			return pageCount;
		}

		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}

		public int getPageIndex() {
			return pageIndex;
		}

		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		/**
		 * The list prints through each TradeComment's toString, so one call dumps every row;
		 * orderSeq is quoted and a null field shows as null.
		 */
		@Override
		public String toString() {
			return "MsgTradeCommentData{" +
					"list=" + list +
					", pageCount=" + pageCount +
					", pageIndex=" + pageIndex +
					", pageSize=" + pageSize +
					", total=" + total +
					", totalFocus=" + totalFocus +
					", userInfo=" + userInfo +
					", orderSeq='" + orderSeq + '\'' +
					", attention=" + attention +
					'}';
		}
	}
	
	/**
	 * One comment row; creatTime is kept as the raw string and is never parsed here.
	 */
	public class TradeComment implements Serializable {
		//评论内容
		private String content;
		//评论用户名
		private String name;
		//评论时间
		private String creatTime;
		//用户头像
		private String photo;
		
		public String getContent() {
			return content;
		}

		public String getName() {
			return name;
		}

		public String getCreatTime() {
			return creatTime;
		}

		public String getPhoto() {
			return photo;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setCreatTime(String creatTime) {
			this.creatTime = creatTime;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		@Override
		public String toString() {
			return "TradeComment{" +
					"content='" + content + '\'' +
					", name='" + name + '\'' +
					", creatTime='" + creatTime + '\'' +
					", photo='" + photo + '\'' +
					'}';
		}
	}
	
	/**
	 * nikename and name are two separate strings, held with no link between them.
	 */
	public class UserInfo implements Serializable {
		//用户昵称
		private String nikename;
		//登陆用户名
		private String name;
		//用户头像
		private String photo;
		
		public String getNikename() {
			return nikename;
		}
		public String getName() {
			return name;
		}
		public String getPhoto() {
			return photo;
		}
		
		public void setNikename(String nikename) {
			this.nikename = nikename;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPhoto(String photo) {
			this.photo = photo;
		}
		@Override
		public String toString() {
			return "UserInfo{" +
					"nikename='" + nikename + '\'' +
					", name='" + name + '\'' +
					", photo='" + photo + '\'' +
					'}';
		}
	}
}

/*
 * Answer whose data wraps the category list under the key list.
 */
package com.garletor.bean;

import java.util.List;

public class MsgCategorys extends MsgBaseT<MsgCategorys.CategoryData> {

	public static class CategoryData {
		private List<Category> list;

		public List<Category> getList() {
			return list;
		}
	}
}

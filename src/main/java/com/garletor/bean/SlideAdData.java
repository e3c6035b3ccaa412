/*
 * Wraps the slides of an ad slider under the key list.
 */
package com.garletor.bean;

import java.util.List;

public class SlideAdData {
	private List<SlideAd> list;

	public List<SlideAd> getList() {
		return list;
	}
}

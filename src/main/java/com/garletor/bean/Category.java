/*
 * Read-only category whose fields have getters only, so the parser fills them; Serializable, so it
 * can be put in an Intent or Bundle.
 */
package com.garletor.bean;

import java.io.Serializable;

public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String icon;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}

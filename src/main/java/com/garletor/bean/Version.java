package com.garletor.bean;

import java.io.Serializable;

/**
 * The newest release of the app: its name, code, what is new and where to fetch it.
 */
public class Version implements Serializable {
	private static final long serialVersionUID = 1L;
	private String version;
	private int versionCode;
	private String content;
	private String url;

	public String getVersion() {
		return version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}

/*
 * A name and a download URL; Serializable, so a list of tracks can travel in the tracks extra that
 * DownloadActivity reads.
 */
package com.erp.down;

import java.io.Serializable;

/**
 * 一个要下载的应用：名称和下载地址
 */
public class Track implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

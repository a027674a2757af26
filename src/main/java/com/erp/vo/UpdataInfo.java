/*
 * Holder for the server's version record, filled through setters that do no checks.
 */
package com.erp.vo;

/**
 * 服务器上的版本信息(update.xml)。flag为"Y"时强制更新
 */
public class UpdataInfo {
	private int version;
	private String url;
	private String description;
	/**
	 * Starts as "" rather than null, so calls on flag work even when the record carries no flag.
	 */
	private String flag = "";

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}

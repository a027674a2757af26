/*
 * Public-field data holder pairing an int version with path, pic, title and url strings.
 */
package com.erp.vo;

public class ActPic {
	public int version;
	public String path;
	public String pic;
	public String title;
	public String url;
}

/*
 * Public-field holder for a message, its msgurl link and an int version.
 */
package com.erp.vo;

public class Ad {
	public String msg;
	public String msgurl;
	public int version;
}

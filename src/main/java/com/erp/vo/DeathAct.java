/*
 * Public-field holder with an int id, a url string and a time string.
 */
package com.erp.vo;

public class DeathAct {
	public int id;
	public String url;
	public String time;// 时间
}

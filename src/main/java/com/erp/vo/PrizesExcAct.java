/*
 * Public-field holder with an int id plus url, time and title strings.
 */
package com.erp.vo;

public class PrizesExcAct {
	public int id;
	public String url;
	public String time;
	public String title;
}

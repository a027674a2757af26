/*
 * Serializable public-field record for one flow category with code, name, title, type and detail;
 * price is an int starting at 0.
 */
package com.erp.vo;

import java.io.Serializable;

/**
 * 流量分类
 * 
 */
public class SortFlow implements Serializable {
	public int id;
	public String code;
	public String name;
	public String title;
	public String type;
	public String detail;
	public int price = 0;
}

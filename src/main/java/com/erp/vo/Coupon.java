/*
 * Public-field holder for a coupon result: result, msg, lqid, dgid, a boolean is flag and an icon
 * id.
 */
package com.erp.vo;

/**
 * 优惠卷
 * 
 */
public class Coupon {
	public String result;
	public String msg;
	public String lqid;
	public String dgid;
	public boolean is;
	public int icon;
}

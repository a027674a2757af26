/*
 * Public-field order form record carrying the flow card id, name, phone number, two time strings,
 * code and msg.
 */
package com.erp.vo;

/**
 * 订购表单
 */
public class OrderFrom {
	public int id;// 流量卡id
	public String name;
	public String phonenum;
	public String dgtime;
	public String xdtime;
	public String code;
	public String msg;
	/**
	 * pid starts as the string "-1" instead of null; toString omits both pid and msg.
	 */
	public String pid = "-1";

	@Override
	public String toString() {
		return "OrderFrom [id=" + id + ", name=" + name + ", phonenum=" + phonenum + ", dgtime=" + dgtime + ", xdtime="
				+ xdtime + ", code=" + code + "]";
	}
}

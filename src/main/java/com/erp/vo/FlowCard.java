/*
 * Holds two strings, an expiry-time detail and the remaining flow, as the field comments state.
 */
package com.erp.vo;

public class FlowCard {
	public String exp_date_detail;// 到期时间
	public String flow_left;// 流量剩余
}

/*
 * Push-message holder, read and written through its public fields.
 */
package com.erp.vo;

/**
 * 推送消息。state为"0"未读，"1"已读；time是接收时间(yyyy-MM-dd HH:mm:ss)
 */
public class MsgInfo {
	public int id;
	public String title;
	public String content;
	public String url;
	public String state;
	public String time;
}

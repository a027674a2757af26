/*
 * Plain holder for one feedback-chat message, with getters and setters that do no checks. Strings
 * start as null and msgType starts as false.
 */
package com.erp.vo;

/**
 * 意见反馈中的一条消息。msgType为true是客服的回复，false是用户自己发的
 */
public class ChatMsgEntity {
	private String name;
	private String date;
	private String text;
	private boolean msgType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}

/*
 * Public-field record of date, left, time, refDate and intdate; left starts at 0, and toString
 * shows only left and date.
 */
package com.erp.vo;

public class HistoryFlow {
	public String date;
	public float left = 0;
	public int time;
	public String refDate;
	public int intdate;

	@Override
	public String toString() {
		return "HistoryFlow [left=" + left + ", date=" + date + "]";
	}

}

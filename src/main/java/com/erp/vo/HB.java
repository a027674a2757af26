/*
 * Public-field holder of five strings: phone, sequence, status, losedate and amount.
 */
package com.erp.vo;

public class HB {
	public String phone;
	public String sequence;
	public String status;
	public String losedate;
	public String amount;
}

/*
 * Holds two imsi and imei string pairs, suffixed _1 and _2, plus a chipName string.
 */
package com.erp.vo;

public class IMSInfo {
	public String imsi_1;
	public String imei_1;
	public String imsi_2;
	public String imei_2;

	public String chipName;
}

/*
 * Public-field holder for one accumulated quota, named by offerName and accuName; total, already
 * and left are each kept both as a float and as an s-prefixed string.
 */
package com.erp.vo;

public class Flow {
	public String offerName;
	public String accuName;
	public float cumulationTotal;
	public String scumulationTotal;
	public float cumulationAlready;
	public String scumulationAlready;
	public float cumulationLeft;
	public String scumulationLeft;

	@Override
	public String toString() {
		// toString shows only the float values, not the s-prefixed string copies.
		return "Flow [offerName=" + offerName + ", accuName=" + accuName + ", cumulationTotal=" + cumulationTotal
				+ ", cumulationAlready=" + cumulationAlready + ", cumulationLeft=" + cumulationLeft + "]";
	}
}

/*
 * Public-field holder of used, total, left and total_dx as doubles, all starting at 0; toString
 * prints all four.
 */
package com.erp.vo;

public class FlowTotal {
	public double used = 0;
	public double total = 0;
	public double left = 0;
	public double total_dx = 0;

	@Override
	public String toString() {
		return "FlowTotal [used=" + used + ", total=" + total + ", left=" + left + ", total_dx=" + total_dx + "]";
	}
}

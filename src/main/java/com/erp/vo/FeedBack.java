/*
 * Public-field holder for one feedback entry: the issue text, its answer, num and the antime and
 * istime strings.
 */
package com.erp.vo;

public class FeedBack {
	public int id;
	public String issue;// 问题
	public String answer;

	public String num;
	public String antime;
	public String istime;

	@Override
	public String toString() {
		// toString prints every field in declaration order.
		return "FeedBack [id=" + id + ", issue=" + issue + ", answer=" + answer + ", num=" + num + ", antime=" + antime
				+ ", istime=" + istime + "]";
	}

}

/*
 * Picture record whose fields start non-null: version and time at 1, the three strings empty;
 * toString omits click.
 */
package com.erp.vo;

public class PicV {
	public int version = 1;
	public String url = "";
	public String path = "";
	public String click = "";
	public int time = 1;

	@Override
	public String toString() {
		return "PicV [version=" + version + ", url=" + url + ", path=" + path + ", time=" + time + "]";
	}
}

/*
 * Public-field profile record for one member, with phone, imsi, level, head image, birthday and
 * name fields; consume and isbirthday start at 0.
 */
package com.erp.vo;

public class Member {
	public int id;
	public String phonenum;
	public String imsi;
	public int level;
	public String head;
	public String info;
	public String birthday;
	public String memebername;
	public String headurl;
	public int consume = 0;

	public int isbirthday = 0;

	@Override
	public String toString() {
		// toString omits head, memebername, consume and isbirthday, so they do not appear in
		// printed output.
		return "Member [id=" + id + ", phonenum=" + phonenum + ", imsi=" + imsi + ", level=" + level + ", headurl="
				+ headurl + ", info=" + info + ", birthday=" + birthday + "]";
	}

}

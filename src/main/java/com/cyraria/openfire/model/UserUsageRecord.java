/*
 * Holds one use of a VIP by a user, with two ids, a date, and the VIP name and number. toXML
 * writes only urid, uvid and date inside a usagerecord element, so vname and vnumber never appear
 * in that XML.
 */
package com.cyraria.openfire.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用户对vip使用记录
 * 
 * 
 */
@XmlRootElement(name = "userUsageRecord")
public class UserUsageRecord {
	private int urid;
	private int uvid;
	private Date date;
	private String vname;

	private String vnumber;

	public String getVnumber() {
		return vnumber;
	}

	public void setVnumber(String vnumber) {
		this.vnumber = vnumber;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public int getUrid() {
		return urid;
	}

	public void setUrid(int urid) {
		this.urid = urid;
	}

	public int getUvid() {
		return uvid;
	}

	public void setUvid(int uvid) {
		this.uvid = uvid;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	private static String[] labels = new String[] { "urid", "uvid", "date" };

	public String toXML() {
		StringBuffer sb = new StringBuffer();
		// urid and uvid are ints boxed to Integer here, so they are never null or empty and are
		// always written, even as 0, and only date can be skipped, when it is null.
		Object[] values = new Object[] { urid, uvid, date };
		sb.append("<").append("usagerecord").append(">");
		for (int i = 0; i < labels.length; i++) {
			if (!"".equals(values[i]) && values[i] != null) {
				sb.append("<");
				sb.append(labels[i] + ">");
				if (values[i] instanceof String) {
					sb.append("<![CDATA[");
					sb.append(ModelUtil.toString(values[i]));
					sb.append("]]>");
				} else {
					sb.append(ModelUtil.toString(values[i]));
				}
				sb.append("</");
				sb.append(labels[i]);
				sb.append(">");
			}
		}
		sb.append("</").append("usagerecord").append(">");
		return sb.toString();
	}

}

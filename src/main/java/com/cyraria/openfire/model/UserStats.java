/*
 * Records one user viewing session, typed as live or on-demand, with entry time, watch count, live
 * category, product and channel. Besides JAXB binding, toXML builds a userStats element by hand
 * from the static labels array and a values array taken at call time, writing one child tag for
 * each field that is neither null nor an empty string.
 */
package com.cyraria.openfire.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用户观看数据
 * 
 * 
 */
@XmlRootElement(name = "userStats")
public class UserStats {
	private Integer id;
	private Integer uid;
	// type类型: 1直播 2点播
	private Integer type;
	// 点播ID
	private Integer oid;
	// 观看时间
	private String count;
	// 进入时间
	private Date time;
	// 直播分类
	private Integer mcid;
	// 产品编号
	private Integer pid;
	// 渠道
	private String channle;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getOid() {
		return oid;
	}

	public void setOid(Integer oid) {
		this.oid = oid;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Integer getMcid() {
		return mcid;
	}

	public void setMcid(Integer mcid) {
		this.mcid = mcid;
	}

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public String getChannle() {
		return channle;
	}

	public void setChannle(String channle) {
		this.channle = channle;
	}

	/**
	 * The order here must match the values array in toXML index by index, or tags get the wrong
	 * contents.
	 */
	private static String[] labels = new String[] { "id", "uid", "type", "oid",
			"count", "time", "mcid", "pid", "channle" };

	public String toXML() {
		StringBuffer sb = new StringBuffer();
		// Boxed fields keep null distinct from 0, which lets the skip test below drop unset
		// fields.
		Object[] values = new Object[] { id, uid, type, oid, count, time, mcid,
				pid, channle };
		sb.append("<").append("userStats").append(">");
		for (int i = 0; i < labels.length; i++) {
			if (!"".equals(values[i]) && values[i] != null) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// count and channle are Strings and so go inside CDATA, while the Integer and Date
				// fields are written through ModelUtil.toString.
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
		sb.append("</").append("userStats").append(">");
		return sb.toString();
	}

}

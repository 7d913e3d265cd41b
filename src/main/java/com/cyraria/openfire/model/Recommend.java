/*
 * Holds one recommendation record: its id, type, object id and name, an image, a status, two user
 * ids with a phone and a user name, and a time. toString turns the fields into a <recommend> XML
 * fragment in the fixed order of labels and leaves out null and empty-string values. Setters store
 * values as given, so any subset of fields can be rendered.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 好友推荐 (dw:user:recommend).
 */
@XmlRootElement(name = "recommend")
public class Recommend implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "rid", "type", "oid", "name", "imagesrc", "status", "uid", "phone", "ouid", "username", "recTime" };

	private Integer rid; // 推荐ID
	private Integer type; // 类型
	private Integer oid; // 对象ID
	private String name; // 名称
	private String imagesrc; // 图片
	private Integer status; // 状态
	private Integer uid; // 推荐人ID
	private String phone; // 手机
	private Integer ouid; // 被推荐人ID
	private String username; // 推荐人
	private Date recTime; // 推荐时间

	public Integer getRid() {
		return rid;
	}

	public void setRid(Integer rid) {
		this.rid = rid;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Integer getOuid() {
		return ouid;
	}

	public void setOuid(Integer ouid) {
		this.ouid = ouid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Date getRecTime() {
		return recTime;
	}

	public void setRecTime(Date recTime) {
		this.recTime = recTime;
	}

	/**
	 * The list packets append each entry's toString(), so it gives the XML form:
	 * &lt;recommend&gt; with one element per non-empty field, text in CDATA, dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Integer fields such as status or type are never dropped for being 0. Only null removes
		// them, because the empty-string test can only match a String.
		Object[] values = { rid, type, oid, name, imagesrc, status, uid, phone, ouid, username, recTime };
		sb.append("<recommend>");
		for (int i = 0; i < labels.length; i++) {
			// Null and empty values are left out.
			if (values[i] != null && !"".equals(values[i])) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// phone, name, imagesrc and username take this CDATA branch. recTime, a Date, and
				// the Integer ids take the else branch and are written bare.
				if (values[i] instanceof String) {
					sb.append("<![CDATA[");
					sb.append(ModelUtil.toString(values[i]));
					sb.append("]]>");
				} else
					sb.append(ModelUtil.toString(values[i]));
				sb.append("</");
				sb.append(labels[i]);
				sb.append(">");
			}
		}
		// With every field null the result is just <recommend></recommend>, never null.
		sb.append("</recommend>");
		return sb.toString();
	}
}

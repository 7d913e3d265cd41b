/*
 * Plain serializable bean for a notice entry: who posted it, its text, its creation time, its
 * position, a source name and a numeric type. It has no XML method of its own, and each field is
 * set and read independently through its accessor pair with nothing checked or derived.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 访客消息与签到 (dw:address:visitor, 签到列表).
 */
@XmlRootElement(name = "notice")
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer uid; // 用户ID
	private String username; // 用户名
	private String content; // 内容
	/**
	 * The setter keeps the caller's Date object rather than a copy, so later changes to that Date
	 * show through here.
	 */
	private Date created; // 创建时间
	private Double latitude; // 纬度
	private Double longitude; // 经度
	private String source; // 地点名称
	/**
	 * Stored as given; nothing in this class restricts type to known values.
	 */
	private Integer type; // 类型 2喊话

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}

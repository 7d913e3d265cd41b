/*
 * Holds one prize record for a user and renders it as XML. toXML builds a <userPrize> element from
 * all seventeen fields in the order of labels, and toString simply delegates to it, so both give
 * the same text. Fields are set independently through setters, and toXML can be called on a partly
 * filled object.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用户奖品 (dw:user:prize, dw:user:draw:prize, dw:user:prized).
 */
@XmlRootElement(name = "userPrize")
public class UserPrize implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "upid", "pid", "uid", "name", "code", "barcodetype", "effectiveday", "effectivetime", "wintime", "imagesrc", "detail", "status", "mname", "location", "longitude", "latitude", "prizedesc" };

	private Integer upid; // 用户奖品ID
	/**
	 * A pid of -1 is still written out as <pid>…</pid>, because toXML drops only null values and
	 * empty strings.
	 */
	private Integer pid; // 奖品ID, -1 未中奖
	private Integer uid; // 用户ID
	private String name; // 奖品名称
	private String code; // 兑奖码
	private Integer barcodetype; // 条码类型
	private Integer effectiveday; // 有效天数
	/**
	 * effectivetime and wintime are Dates, so toXML writes them bare through ModelUtil.toString
	 * rather than inside CDATA.
	 */
	private Date effectivetime; // 有效期
	private Date wintime; // 中奖时间
	private String imagesrc; // 图片
	private String detail; // 详情
	private Integer status; // 状态 1已使用
	private String mname; // 商户名称
	private String location; // 地址
	private Double longitude; // 经度
	private Double latitude; // 纬度
	private String prizedesc; // 中奖描述

	public Integer getUpid() {
		return upid;
	}

	public void setUpid(Integer upid) {
		this.upid = upid;
	}

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getBarcodetype() {
		return barcodetype;
	}

	public void setBarcodetype(Integer barcodetype) {
		this.barcodetype = barcodetype;
	}

	public Integer getEffectiveday() {
		return effectiveday;
	}

	public void setEffectiveday(Integer effectiveday) {
		this.effectiveday = effectiveday;
	}

	public Date getEffectivetime() {
		return effectivetime;
	}

	public void setEffectivetime(Date effectivetime) {
		this.effectivetime = effectivetime;
	}

	public Date getWintime() {
		return wintime;
	}

	public void setWintime(Date wintime) {
		this.wintime = wintime;
	}

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getPrizedesc() {
		return prizedesc;
	}

	public void setPrizedesc(String prizedesc) {
		this.prizedesc = prizedesc;
	}

	/**
	 * 转化成XML格式: &lt;userPrize&gt; with one element per non-empty field, text in CDATA,
	 * dates as yyyy-MM-dd HH:mm:ss.
	 * 
	 * @return XML格式字符串
	 */
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		// Example: with upid 3, pid -1 and name "None" set and the rest null, the result is
		// <userPrize><upid>…</upid><pid>…</pid><name><![CDATA[…]]></name></userPrize>. The
		// fourteen unset fields are skipped.
		Object[] values = { upid, pid, uid, name, code, barcodetype, effectiveday, effectivetime, wintime, imagesrc, detail, status, mname, location, longitude, latitude, prizedesc };
		sb.append("<userPrize>");
		for (int i = 0; i < labels.length; i++) {
			// Null and empty values are left out.
			if (values[i] != null && !"".equals(values[i])) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// code, name, detail and the other String fields take this branch. longitude and
				// latitude, being Doubles, and the Integer fields write their text bare.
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
		sb.append("</userPrize>");
		return sb.toString();
	}

	/**
	 * The list packets append each entry's toString(), so it gives toXML().
	 */
	@Override
	public String toString() {
		// Delegating keeps a single serializer, so any field added to labels and to the values
		// array in toXML shows up in toString output as well.
		return toXML();
	}
}

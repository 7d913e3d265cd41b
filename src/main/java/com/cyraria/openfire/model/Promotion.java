/*
 * Holds one promotion entry: two ids, a product name and description, an image, start and end
 * times as text, a scope, and the merchant's name, location and contact number. toString writes
 * the eleven fields as a <promotion> XML fragment in the fixed order of labels and leaves out null
 * and empty-string values. Setters store values as given, so a partly filled object is fine to
 * render.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 商户促销 (dw:merchant:promotion).
 */
@XmlRootElement(name = "promotion")
public class Promotion implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "mpid", "mcid", "productName", "description", "imagesrc", "starttime", "endtime", "scope", "mname", "location", "relationmobile" };

	private Integer mpid; // 促销ID
	private Integer mcid; // 商户ID
	private String productName; // 产品名称
	private String description; // 描述
	private String imagesrc; // 图片
	/**
	 * starttime and endtime are Strings, not Dates. They therefore take the CDATA branch in
	 * toString instead of being written bare like Date fields.
	 */
	private String starttime; // 开始时间
	private String endtime; // 结束时间
	private String scope; // 范围
	private String mname; // 商户名称
	private String location; // 地址
	private String relationmobile; // 联系电话

	public Integer getMpid() {
		return mpid;
	}

	public void setMpid(Integer mpid) {
		this.mpid = mpid;
	}

	public Integer getMcid() {
		return mcid;
	}

	public void setMcid(Integer mcid) {
		this.mcid = mcid;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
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

	public String getRelationmobile() {
		return relationmobile;
	}

	public void setRelationmobile(String relationmobile) {
		this.relationmobile = relationmobile;
	}

	/**
	 * The list packets append each entry's toString(), so it gives the XML form:
	 * &lt;promotion&gt; with one element per non-empty field, text in CDATA, dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Example: with only mpid and productName set, the output is
		// <promotion><mpid>…</mpid><productName><![CDATA[…]]></productName></promotion>. The nine
		// null fields produce nothing.
		Object[] values = { mpid, mcid, productName, description, imagesrc, starttime, endtime, scope, mname, location, relationmobile };
		sb.append("<promotion>");
		for (int i = 0; i < labels.length; i++) {
			// Null and empty values are left out.
			if (values[i] != null && !"".equals(values[i])) {
				sb.append("<");
				sb.append(labels[i] + ">");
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
		sb.append("</promotion>");
		// Each call builds a new string and leaves the object unchanged, so toString can be called
		// repeatedly with the same result.
		return sb.toString();
	}
}

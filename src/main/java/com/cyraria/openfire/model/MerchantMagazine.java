/*
 * Holds one magazine entry (two ids, a name, a cover image, a release time and a content path) and
 * renders it as an XML fragment in toString. Fields are set independently through setters.
 * toString copies all six into an array that matches labels and emits an element for each value
 * that is neither null nor an empty string.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 商户杂志 (dw:merchant:magazine).
 */
@XmlRootElement(name = "MerchantMagazine")
public class MerchantMagazine implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "mmid", "mcid", "name", "imagesrc", "recTime", "contentsrc" };

	private Integer mmid; // 杂志ID
	private Integer mcid; // 商户ID
	private String name; // 名称
	private String imagesrc; // 封面
	private Date recTime; // 发布时间
	private String contentsrc; // 内容地址

	public Integer getMmid() {
		return mmid;
	}

	public void setMmid(Integer mmid) {
		this.mmid = mmid;
	}

	public Integer getMcid() {
		return mcid;
	}

	public void setMcid(Integer mcid) {
		this.mcid = mcid;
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

	public Date getRecTime() {
		return recTime;
	}

	public void setRecTime(Date recTime) {
		this.recTime = recTime;
	}

	public String getContentsrc() {
		return contentsrc;
	}

	public void setContentsrc(String contentsrc) {
		this.contentsrc = contentsrc;
	}

	/**
	 * The list packets append each entry's toString(), so it gives the XML form:
	 * &lt;MerchantMagazine&gt; with one element per non-empty field, text in CDATA, dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// recTime is a Date, so it skips the CDATA branch and is written bare through
		// ModelUtil.toString. The two Integer ids are written bare the same way.
		Object[] values = { mmid, mcid, name, imagesrc, recTime, contentsrc };
		sb.append("<MerchantMagazine>");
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
		sb.append("</MerchantMagazine>");
		return sb.toString();
	}
}

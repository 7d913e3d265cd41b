/*
 * Holds one record that links a vid and an mcid with tid, oid, type, balance and display strings.
 * toXML writes all nine fields as a flat XML element. It pairs the static labels array with the
 * current field values by position, skips null or empty values, and wraps Strings in CDATA.
 */
package com.cyraria.openfire.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The JAXB root name is vipInteraction, while toXML writes a lowercase vipinteraction root of its
 * own.
 */
@XmlRootElement(name = "vipInteraction")
public class VipInteraction {
	private Integer tid;
	private Integer vid;
	private Integer mcid;
	private Integer oid;
	private Integer type;
	private Integer balance;
	private String mname;
	private String name;
	private String imagesrc;

	public Integer getBalance() {
		return balance;
	}

	public void setBalance(Integer balance) {
		this.balance = balance;
	}

	public Integer getTid() {
		return tid;
	}

	public void setTid(Integer tid) {
		this.tid = tid;
	}

	public Integer getVid() {
		return vid;
	}

	public void setVid(Integer vid) {
		this.vid = vid;
	}

	public Integer getMcid() {
		return mcid;
	}

	public void setMcid(Integer mcid) {
		this.mcid = mcid;
	}

	public Integer getOid() {
		return oid;
	}

	public void setOid(Integer oid) {
		this.oid = oid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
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

	/**
	 * Element names in the same order as the values array in toXML. The two arrays must stay
	 * aligned by index.
	 */
	private static String[] labels = new String[] { "tid", "vid", "mcid", "oid", "type", "balance", "mname", "name", "imagesrc" };

	public String toXML() {
		StringBuffer sb = new StringBuffer();
		Object[] values = new Object[] { tid, vid, mcid, oid, type, balance, mname, name, imagesrc };
		sb.append("<vipinteraction>");
		for (int i = 0; i < labels.length; i++) {
			// Leaves out null fields and empty strings. The Integer fields, including balance, are
			// written for any value, even 0.
			if (!"".equals(values[i]) && values[i] != null) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// Only mname, name and imagesrc are Strings, so only these three get CDATA
				// wrappers.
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
		sb.append("</vipinteraction>");
		return sb.toString();

	}

}

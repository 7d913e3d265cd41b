/*
 * Carries one last-load time and renders it as a <userCache> XML fragment in toString. The time is
 * kept as a String, so it goes through the CDATA branch and is not formatted as a Date field would
 * be.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 缓存时间 (dw:cache:date).
 */
@XmlRootElement(name = "userCache")
public class UserCache implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "lastLoadTime" };

	private String lastLoadTime; // 最后更新时间

	public String getLastLoadTime() {
		return lastLoadTime;
	}

	public void setLastLoadTime(String lastLoadTime) {
		this.lastLoadTime = lastLoadTime;
	}

	/**
	 * The list packets append each entry's toString(), so it gives the XML form:
	 * &lt;userCache&gt; with one element per non-empty field, text in CDATA, dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// With lastLoadTime null or "", the result is <userCache></userCache>. Otherwise it is a
		// single <lastLoadTime> element holding the CDATA-wrapped text.
		Object[] values = { lastLoadTime };
		sb.append("<userCache>");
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
		sb.append("</userCache>");
		return sb.toString();
	}
}

/*
 * Holds one user name and renders it as a <dynamic> XML fragment in toString, and the JAXB root
 * annotation gives the same element name. The field is set and read through its accessor pair with
 * no checks, and toString reads whatever value is current at the time of the call.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 地点动态 (dw:address:dynamic:info): 地主.
 */
@XmlRootElement(name = "dynamic")
public class Dynamic implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "userName" };

	private String userName; // 用户名

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The list packets append each entry's toString(), so it gives the XML form:
	 * &lt;dynamic&gt; with one element per non-empty field, text in CDATA, dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The array is built fresh on every call, so the output reflects the latest setUserName.
		// With userName null or an empty string, the result is just <dynamic></dynamic>.
		Object[] values = { userName };
		sb.append("<dynamic>");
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
		sb.append("</dynamic>");
		return sb.toString();
	}
}

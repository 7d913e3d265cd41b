/*
 * Serializable holder for a merchant room's id and name. Its toString gives the merchantroom XML
 * element.
 */
package com.gardefen.andriod.ar.activity;

import java.io.Serializable;

import com.cyraria.openfire.model.ModelUtil;

/**
 * 商户房间 (dw:merchant:room).
 */
public class ArMerchantRoom implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "mrid", "name" };

	/**
	 * mrid is an int, so toString always writes it, 0 included.
	 */
	private int mrid; // 房间ID
	private String name; // 名称

	public int getMrid() {
		return mrid;
	}

	public void setMrid(int mrid) {
		this.mrid = mrid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The list packets append each entry's toString(), so it gives the XML form:
	 * &lt;merchantroom&gt; with one element per non-empty field, text in CDATA, dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Kept in the same order as labels; a new field has to go into both arrays at the same
		// index.
		Object[] values = { mrid, name };
		sb.append("<merchantroom>");
		for (int i = 0; i < labels.length; i++) {
			// Null and empty values are left out.
			if (values[i] != null && !"".equals(values[i])) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// A null or empty name leaves only the mrid element. A non-empty name is wrapped
				// in CDATA, so markup characters in it are not parsed.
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
		sb.append("</merchantroom>");
		return sb.toString();
	}
}

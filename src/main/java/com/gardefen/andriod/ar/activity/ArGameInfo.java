/*
 * Serializable holder for one gift's details, with plain getters and setters. toXML writes the
 * fields inside a game element in the order of labels.
 */
package com.gardefen.andriod.ar.activity;

import java.io.Serializable;

import com.cyraria.openfire.model.ModelUtil;

/**
 * 礼品详情 (dw:game:info).
 */
public class ArGameInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "gid", "name", "detail", "bigpic", "customize" };

	/**
	 * gid is an int, never null and never equal to "", so toXML always writes it, 0 included.
	 */
	private int gid; // 礼品ID
	private String name; // 名称
	private String detail; // 详情
	private String bigpic; // 大图
	private String customize; // 可定制 1是 0否

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getBigpic() {
		return bigpic;
	}

	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}

	public String getCustomize() {
		return customize;
	}

	public void setCustomize(String customize) {
		this.customize = customize;
	}

	/**
	 * 转化成XML格式: &lt;game&gt; with one element per non-empty field, text in CDATA,
	 * dates as yyyy-MM-dd HH:mm:ss.
	 * 
	 * @return XML格式字符串
	 */
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		// Boxed in the same order as labels; a new field has to be added to both arrays at the
		// same index.
		Object[] values = { gid, name, detail, bigpic, customize };
		sb.append("<game>");
		for (int i = 0; i < labels.length; i++) {
			// Null and empty values are left out.
			if (values[i] != null && !"".equals(values[i])) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// Only String fields are wrapped in CDATA, so markup characters in names or
				// details are not parsed as XML; gid is written as plain text.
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
		sb.append("</game>");
		return sb.toString();
	}
}

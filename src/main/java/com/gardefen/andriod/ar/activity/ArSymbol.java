/*
 * Serializable bean for one AR symbol: five fields with plain accessors. toString() writes them as
 * a symbol XML element, in the order of labels.
 */
package com.gardefen.andriod.ar.activity;

import java.io.Serializable;

import com.cyraria.openfire.model.ModelUtil;

/**
 * AR 标识 (dw:symbol).
 */
public class ArSymbol implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "sid", "pic", "content", "mcid", "mname" };

	private int sid; // 标识ID
	private String pic; // 图片
	private String content; // 标识包地址
	private int mcid; // 商户ID
	private String mname; // 商户名称

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMcid() {
		return mcid;
	}

	public void setMcid(int mcid) {
		this.mcid = mcid;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	/**
	 * The list packets append each entry's toString(), so it gives the XML form:
	 * &lt;symbol&gt; with one element per non-empty field, text in CDATA, dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// sid and mcid are int values boxed here, so they are never null and always written, 0
		// included. pic, content and mname are left out when null or "". The order must match
		// labels.
		Object[] values = { sid, pic, content, mcid, mname };
		sb.append("<symbol>");
		for (int i = 0; i < labels.length; i++) {
			// Null and empty values are left out.
			if (values[i] != null && !"".equals(values[i])) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// The three strings go in CDATA; the two numbers go through ModelUtil.toString
				// unwrapped.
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
		sb.append("</symbol>");
		return sb.toString();
	}
}

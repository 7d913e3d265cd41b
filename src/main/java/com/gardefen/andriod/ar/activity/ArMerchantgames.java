/*
 * Serializable holder for one gift a merchant offers. Its toString gives the merchantgame element,
 * with fields in labels order, for the list packets to append.
 */
package com.gardefen.andriod.ar.activity;

import java.io.Serializable;

import com.cyraria.openfire.model.ModelUtil;

/**
 * 商户礼品 (dw:merchant:game).
 */
public class ArMerchantgames implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "gid", "pic", "name", "prize", "bigpic", "mgid" };

	private int gid; // 礼品ID
	private String pic; // 图片
	private String name; // 名称
	/**
	 * prize is a double, so toString always writes it, 0.0 included, in whatever form
	 * ModelUtil.toString gives.
	 */
	private double prize; // 价格
	private String bigpic; // 大图
	private int mgid; // 商户礼品ID

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrize() {
		return prize;
	}

	public void setPrize(double prize) {
		this.prize = prize;
	}

	public String getBigpic() {
		return bigpic;
	}

	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}

	public int getMgid() {
		return mgid;
	}

	public void setMgid(int mgid) {
		this.mgid = mgid;
	}

	/**
	 * The list packets append each entry's toString(), so it gives the XML form:
	 * &lt;merchantgame&gt; with one element per non-empty field, text in CDATA, dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// gid, prize and mgid are boxed primitives that are never null, so they always appear.
		// Only pic, name and bigpic can be left out, when they are null or empty.
		Object[] values = { gid, pic, name, prize, bigpic, mgid };
		sb.append("<merchantgame>");
		for (int i = 0; i < labels.length; i++) {
			// Null and empty values are left out.
			if (values[i] != null && !"".equals(values[i])) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// pic, name and bigpic go in CDATA; the three numbers are written as plain text.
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
		// The element is named merchantgame, singular, unlike the class name.
		sb.append("</merchantgame>");
		return sb.toString();
	}
}

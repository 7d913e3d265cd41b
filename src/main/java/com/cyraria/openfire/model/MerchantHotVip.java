/*
 * Holds one card entry (its ids, name, image, title, merchant name, coordinates and colloctionid)
 * and renders the fields as an XML fragment in toString. Setters store values as given. toString
 * copies all eight fields into an array in the order of labels and emits only those that are
 * neither null nor an empty string, so a partly filled object still gives valid output.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 热门会员 (dw:merchant:hot:vip, dw:vip:category).
 */
@XmlRootElement(name = "MerchantHotVip")
public class MerchantHotVip implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "vid", "vname", "imageSrc", "advtitle", "mname", "longitude", "latitude", "colloctionid" };

	private Integer vid; // 会员卡ID
	private String vname; // 会员卡名称
	private String imageSrc; // 图片
	private String advtitle; // 卡片标题
	private String mname; // 商户名称
	private Double longitude; // 经度
	private Double latitude; // 纬度
	private String colloctionid; // 专题ID

	public Integer getVid() {
		return vid;
	}

	public void setVid(Integer vid) {
		this.vid = vid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public String getAdvtitle() {
		return advtitle;
	}

	public void setAdvtitle(String advtitle) {
		this.advtitle = advtitle;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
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

	public String getColloctionid() {
		return colloctionid;
	}

	public void setColloctionid(String colloctionid) {
		this.colloctionid = colloctionid;
	}

	/**
	 * The list packets append each entry's toString(), so it gives the XML form:
	 * &lt;MerchantHotVip&gt; with one element per non-empty field, text in CDATA, dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Example: with vid 7 and vname "Gold" set and the rest null, the output is
		// <MerchantHotVip><vid>…</vid><vname><![CDATA[…]]></vname></MerchantHotVip>. Each inner
		// text is what ModelUtil.toString returns for that value.
		Object[] values = { vid, vname, imageSrc, advtitle, mname, longitude, latitude, colloctionid };
		sb.append("<MerchantHotVip>");
		for (int i = 0; i < labels.length; i++) {
			// Null and empty values are left out.
			if (values[i] != null && !"".equals(values[i])) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// Only String values get a CDATA wrapper. Integer and Double values such as vid or
				// longitude go in bare.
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
		sb.append("</MerchantHotVip>");
		return sb.toString();
	}
}

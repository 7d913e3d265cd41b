/*
 * Holds a merchant category record and writes its id, name and image path as XML through toXML,
 * pairing the static labels with a values array by index and skipping null or empty entries; desc
 * and the recommendation fields stay on the bean but are never written.
 */
package com.cyraria.openfire.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "merchantCategory")
public class MerchantCategory {
	/**
	 * Same order as the values array in toXML: cid, name, imageSrc.
	 */
	private static String[] labels = { "cid", "name", "imageSrc" };

	// 商户分类ID
	private Integer cid;
	// 商户分类名称
	private String name;
	// 商户分类描述
	private String desc;
	// 推荐人名称
	private String recName;
	// 推荐周期
	private Date recTime;
	// 推荐备注
	private String recStatus;
	// 图片路径
	private String imageSrc;

	public Integer getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getRecName() {
		return recName;
	}

	public void setRecName(String recName) {
		this.recName = recName;
	}

	public Date getRecTime() {
		return recTime;
	}

	public void setRecTime(Date recTime) {
		this.recTime = recTime;
	}

	public String getRecStatus() {
		return recStatus;
	}

	public void setRecStatus(String recStatus) {
		this.recStatus = recStatus;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	/**
	 * 转化成XML格式
	 * 
	 * @return XML格式字符串
	 */
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		Object[] values = { cid, name, imageSrc };
		// The root is written here as merchantcategory in lower case, independent of the JAXB root
		// name on the class.
		sb.append("<merchantcategory>");
		for (int i = 0; i < labels.length; i++) {
			if (!"".equals(values[i]) && values[i] != null) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// The String values name and imageSrc go into CDATA; cid, an Integer, is appended
				// bare after ModelUtil.toString.
				if (values[i] instanceof String
						&& !"showmsg".equals(labels[i])) {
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
		sb.append("</merchantcategory>");
		return sb.toString();
	}
}

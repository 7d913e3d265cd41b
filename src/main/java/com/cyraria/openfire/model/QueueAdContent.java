/*
 * Holds one scheduled ad in a queue, with its live category, image, run window and play count, as
 * a JAXB-annotated bean with getters and setters. toXML renders nine of the fields by hand as a
 * queue element, pairing the static labels array with a values array built at call time, and
 * display and expiretime stay out of that XML.
 */
package com.cyraria.openfire.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 队列广告内容
 *
 */
@XmlRootElement(name="queueAdContent")
public class QueueAdContent {
	//广告队列ID
	private Integer qaid;
	//直播分类ID
	private Integer mcid;
	//广告名称
	private String name;
	//广告图
	private String image;
	//广告ID
	private Integer qadid;
	//广告排期
	private Integer sort;
	//广告开始时间
	private Date starttime;
	//广告结束时间
	private Date endtime;
	//添加时间
	private Date time;
	//广告播放次数
	private int display;
	//当前时间距离广告开始时间的时间
	private int expiretime;
	
	
	public int getDisplay() {
		return display;
	}
	public void setDisplay(int display) {
		this.display = display;
	}
	public int getExpiretime() {
		return expiretime;
	}
	public void setExpiretime(int expiretime) {
		this.expiretime = expiretime;
	}
	public Integer getQaid() {
		return qaid;
	}
	public void setQaid(Integer qaid) {
		this.qaid = qaid;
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
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public Integer getQadid() {
		return qadid;
	}
	public void setQadid(Integer qadid) {
		this.qadid = qadid;
	}
	public Date getStarttime() {
		return starttime;
	}
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}
	public Date getEndtime() {
		return endtime;
	}
	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	/**
	 * Tag names for toXML, where entry i names values[i], so adding or reordering a field means
	 * changing both arrays together at the same index.
	 */
	private static String[] labels = new String[]{
		"qaid",
		"mcid",
		"name",
		"image",
		"qadid",
		"sort",
		"starttime",
		"endtime",
		"time"
	};
/**
 * The root tag written here is queue, not the queueAdContent name given to JAXB.
 */
public String toXML(){
		StringBuffer sb = new StringBuffer();
		Object[] values = new Object[]{
				qaid,
				mcid,
				name,
				image,
				qadid,
				sort,
				starttime,
				endtime,
				time,
		};
		sb.append("<").append("queue").append(">");
		for(int i=0;i<labels.length;i++){
			// Null fields and empty strings produce no tag at all: for example name "" and image
			// null leave both out, while a sort of 0 is still written.
			if(!"".equals(values[i])&& values[i] != null){
				sb.append("<");
				sb.append(labels[i]+">");
				// Only String values go inside CDATA, while the Integer and Date fields are
				// written as ModelUtil.toString returns them.
				if(values[i] instanceof String){
					sb.append("<![CDATA[");
					sb.append(ModelUtil.toString(values[i]));
					sb.append("]]>");
				}else{
					sb.append(ModelUtil.toString(values[i]));
				}
				sb.append("</");
				sb.append(labels[i]);
				sb.append(">");
			}
		}
		sb.append("</").append("queue").append(">");	
		return sb.toString();
	}
}

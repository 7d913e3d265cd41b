/*
 * Holds one user's VIP upload with its card details, identity data, image paths, integral and
 * balance, and the grant name, time and status, along with channel and column name. toXML writes
 * all 21 fields as children of a userUploadVip element, using a static labels array and a values
 * array built per call that must line up index by index; fields that are null or an empty string
 * are left out.
 */
package com.cyraria.openfire.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用户上传Vip
 * 
 * 
 */
@XmlRootElement(name = "userUploadVip")
public class UserUploadVip {
	private Integer upvid;
	private Integer uid;
	private String description;
	private Date starttime;
	private Date endtime;
	private String vname;
	private String vnumber;
	private String vtype;
	private Double integral;
	private String realName;
	private String phone;
	private String frontImageSrc;
	private String oppositeImageSrc;
	private String userImage;
	/**
	 * Integral and balance are boxed Doubles, so an unset value is null and drops out of toXML
	 * instead of printing as 0.
	 */
	private Double balance;
	// 用户看点商
	private Integer userCount;
	// 授权人
	private String recName;
	// 授权时间
	private Date recTime;
	// 授权状态
	private String recStatus;
	// 渠道ID
	private String cid;
	// 栏目名称
	private String mname;

	public String getVtype() {
		return vtype;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public Integer getUpvid() {
		return upvid;
	}

	public void setUpvid(Integer upvid) {
		this.upvid = upvid;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getVnumber() {
		return vnumber;
	}

	public void setVnumber(String vnumber) {
		this.vnumber = vnumber;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFrontImageSrc() {
		return frontImageSrc;
	}

	public void setFrontImageSrc(String frontImageSrc) {
		this.frontImageSrc = frontImageSrc;
	}

	public String getOppositeImageSrc() {
		return oppositeImageSrc;
	}

	public void setOppositeImageSrc(String oppositeImageSrc) {
		this.oppositeImageSrc = oppositeImageSrc;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public Integer getUserCount() {
		return userCount;
	}

	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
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

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * Label order puts mname, description and the dates first rather than following field
	 * declaration order, and the values array in toXML repeats this exact order, so a new field
	 * needs an entry at the same index in both.
	 */
	private static String[] labels = new String[] { "upvid", "uid", "mname",
			"description", "starttime", "endtime", "vtype", "vname", "vnumber",
			"realName", "phone", "frontImageSrc", "oppositeImageSrc",
			"userImage", "integral", "balance", "userCount", "recName",
			"recTime", "recStatus", "cid" };

	public Double getIntegral() {
		return integral;
	}

	/**
	 * Returns the same integral field as getIntegral.
	 */
	public Double getIntegralDoble() {
		return integral;
	}

	public void setIntegral(Double integral) {
		this.integral = integral;
	}

	public String toXML() {
		StringBuffer sb = new StringBuffer();
		// Built fresh on each call so the output reflects current field values, with 21 entries
		// for the 21 labels.
		Object[] values = new Object[] { upvid, uid, mname, description,
				starttime, endtime, vtype, vname, vnumber, realName, phone,
				frontImageSrc, oppositeImageSrc, userImage, integral, balance,
				userCount, recName, recTime, recStatus, cid };
		sb.append("<").append("userUploadVip").append(">");
		for (int i = 0; i < labels.length; i++) {
			// Calling equals on the literal tolerates null, so both tests are safe in either
			// order. For example phone "" and cid null are both skipped, while a userCount of 0 is
			// written.
			if (!"".equals(values[i]) && values[i] != null) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// The 13 String fields, such as realName and frontImageSrc, are wrapped in CDATA,
				// while Integer, Double and Date fields go through ModelUtil.toString unwrapped.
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
		sb.append("</").append("userUploadVip").append(">");
		return sb.toString();
	}

}

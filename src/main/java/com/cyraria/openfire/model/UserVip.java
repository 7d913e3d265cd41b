/*
 * Serializable bean for one user's card. It carries card and owner ids, merchant and category ids,
 * names and numbers, balances, validity dates, images, descriptive and form text, contact and
 * location data, barcode data, status codes and XML references. It has no logic and no XML method
 * of its own: every field is set and read independently through its accessor pair, values are
 * stored as given without checks, and any field may be null until set.
 */
package com.cyraria.openfire.model;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 用户会员卡 (dw:user:vip, dw:user:vip:query:only, dw:user:bind:vip).
 */
@XmlRootElement(name = "userVip")
public class UserVip implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer uvid; // 用户会员卡ID
	private Integer vid; // 会员卡ID
	/**
	 * uid and username are stored separately, and setting one neither fills in nor checks the
	 * other.
	 */
	private Integer uid; // 用户ID
	private String username; // 用户名
	/**
	 * mcid, aid and cid are independent Integer ids, and nothing here ties them to one another or
	 * to vid.
	 */
	private Integer mcid; // 商户ID
	private Integer aid; // 地址ID
	private Integer cid; // 商户分类ID
	private String vname; // 会员卡名称
	private String mname; // 商户名称
	private String vnumber; // 会员卡号
	private String useNum; // 会员编号
	private String idcard; // 身份证号
	/**
	 * integral and balance are Doubles, so amounts are binary floating point. Adding a stored 0.1
	 * and 0.2 does not give exactly 0.3.
	 */
	private Double integral; // 积分
	private Double balance; // 余额
	/**
	 * userCount is a boxed Integer, so unboxing it while it is still null throws
	 * NullPointerException.
	 */
	private Integer userCount; // 使用次数
	/**
	 * starttime and endtime hold the caller's Date objects directly. They are not copied, and
	 * nothing checks that starttime comes before endtime.
	 */
	private Date starttime; // 开始时间
	private Date endtime; // 结束时间
	private String imageSrc; // 会员卡图片
	private String merImageSrc; // 会员卡背面图片
	private String vtype; // 商户类型
	private String vcat; // 会员卡类型
	/**
	 * One String carries both flags joined by a colon, as in "1:0". Nothing here splits or
	 * validates it, so readers must parse the two parts themselves.
	 */
	private String vcardtype; // 申请:绑定 标志, 如 1:0
	private String description; // 描述
	private String advtitle; // 卡片标题
	private String advdesc; // 卡片描述
	private String mcdescription; // 会员简介
	private String msgdesc; // 消息描述
	/**
	 * showmsg and showmessage are separate fields, so setting the form content never touches the
	 * template, and vice versa.
	 */
	private String showmsg; // 申请表单模板
	private String showmessage; // 申请表单内容
	/**
	 * customDetail and customDetail2 are independent free-text fields with no length limit in this
	 * class.
	 */
	private String customDetail; // 自定义明细
	private String customDetail2; // 自定义明细2
	/**
	 * phone and relationmobile are stored separately, so the same number may sit in both or in
	 * only one.
	 */
	private String phone; // 电话
	private String relationmobile; // 联系电话
	private String location; // 地址
	/**
	 * Doubles with no range check, so a latitude outside -90 to 90 is stored as given.
	 */
	private Double latitude; // 纬度
	private Double longitude; // 经度
	/**
	 * zipcode, barCode and barCodeType are independent, and nothing ties the Integer type to
	 * either string.
	 */
	private String zipcode; // 邮编/条码
	private String barCode; // 二维码条码
	private Integer barCodeType; // 条码类型
	/**
	 * Kept as a String, so any text is accepted and nothing limits it to the A, D and R codes.
	 */
	private String recStatus; // 申请状态 A/D/R
	private Integer vway; // 获取方式
	/**
	 * vipxml holds XML text itself, while xmlPath holds only a location string. Neither is parsed
	 * or checked in this class.
	 */
	private String vipxml; // 用户会员卡XML
	private String xmlPath; // 会员卡XML地址
	/**
	 * share is an Integer flag and ispay is a String. Because they are typed differently, code
	 * testing them must compare a number in one case and text in the other.
	 */
	private Integer share; // 是否可以分享
	private String ispay; // 购买时是否直接领取

	public Integer getUvid() {
		return uvid;
	}

	public void setUvid(Integer uvid) {
		this.uvid = uvid;
	}

	public Integer getVid() {
		return vid;
	}

	public void setVid(Integer vid) {
		this.vid = vid;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Integer getMcid() {
		return mcid;
	}

	public void setMcid(Integer mcid) {
		this.mcid = mcid;
	}

	public Integer getAid() {
		return aid;
	}

	public void setAid(Integer aid) {
		this.aid = aid;
	}

	public Integer getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getVnumber() {
		return vnumber;
	}

	public void setVnumber(String vnumber) {
		this.vnumber = vnumber;
	}

	public String getUseNum() {
		return useNum;
	}

	public void setUseNum(String useNum) {
		this.useNum = useNum;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public Double getIntegral() {
		return integral;
	}

	public void setIntegral(Double integral) {
		this.integral = integral;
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

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public String getMerImageSrc() {
		return merImageSrc;
	}

	public void setMerImageSrc(String merImageSrc) {
		this.merImageSrc = merImageSrc;
	}

	public String getVtype() {
		return vtype;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	public String getVcat() {
		return vcat;
	}

	public void setVcat(String vcat) {
		this.vcat = vcat;
	}

	public String getVcardtype() {
		return vcardtype;
	}

	public void setVcardtype(String vcardtype) {
		this.vcardtype = vcardtype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAdvtitle() {
		return advtitle;
	}

	public void setAdvtitle(String advtitle) {
		this.advtitle = advtitle;
	}

	public String getAdvdesc() {
		return advdesc;
	}

	public void setAdvdesc(String advdesc) {
		this.advdesc = advdesc;
	}

	public String getMcdescription() {
		return mcdescription;
	}

	public void setMcdescription(String mcdescription) {
		this.mcdescription = mcdescription;
	}

	public String getMsgdesc() {
		return msgdesc;
	}

	public void setMsgdesc(String msgdesc) {
		this.msgdesc = msgdesc;
	}

	public String getShowmsg() {
		return showmsg;
	}

	public void setShowmsg(String showmsg) {
		this.showmsg = showmsg;
	}

	public String getShowmessage() {
		return showmessage;
	}

	public void setShowmessage(String showmessage) {
		this.showmessage = showmessage;
	}

	public String getCustomDetail() {
		return customDetail;
	}

	public void setCustomDetail(String customDetail) {
		this.customDetail = customDetail;
	}

	public String getCustomDetail2() {
		return customDetail2;
	}

	public void setCustomDetail2(String customDetail2) {
		this.customDetail2 = customDetail2;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRelationmobile() {
		return relationmobile;
	}

	public void setRelationmobile(String relationmobile) {
		this.relationmobile = relationmobile;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public Integer getBarCodeType() {
		return barCodeType;
	}

	public void setBarCodeType(Integer barCodeType) {
		this.barCodeType = barCodeType;
	}

	public String getRecStatus() {
		return recStatus;
	}

	public void setRecStatus(String recStatus) {
		this.recStatus = recStatus;
	}

	public Integer getVway() {
		return vway;
	}

	public void setVway(Integer vway) {
		this.vway = vway;
	}

	public String getVipxml() {
		return vipxml;
	}

	public void setVipxml(String vipxml) {
		this.vipxml = vipxml;
	}

	public String getXmlPath() {
		return xmlPath;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}

	public Integer getShare() {
		return share;
	}

	public void setShare(Integer share) {
		this.share = share;
	}

	public String getIspay() {
		return ispay;
	}

	public void setIspay(String ispay) {
		this.ispay = ispay;
	}
}

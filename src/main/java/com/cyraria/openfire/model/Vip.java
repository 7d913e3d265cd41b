/*
 * Holds one membership card record as a mutable bean, with a plain getter and setter for each
 * field, and renders a fixed subset of those fields as a flat XML string. toXML pairs the static
 * labels array with a values array built from the current fields, position by position, so each
 * label becomes the element name for the field at the same index. Empty strings and nulls are left
 * out. Strings go inside CDATA except showmsg, and other types are written as text through
 * ModelUtil.toString. Setters do no checking, so any value, including null, is stored and later
 * skipped by toXML.
 */
package com.cyraria.openfire.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The JAXB root name matches the root tag that toXML writes by hand. JAXB binds every public
 * getter and setter pair, so its output can carry fields that toXML leaves out.
 */
@XmlRootElement(name = "vip")
public class Vip {
	/**
	 * vid is the first label in toXML. An Integer of any value, including 0, is written, because
	 * only null and the empty string are skipped.
	 */
	private Integer vid;
	private Integer mcid;
	private String mname;
	private String vname;
	private String vtype;
	private String description;
	/**
	 * merImageSrc, recName, recTime and recStatus have no label, so toXML never writes them. They
	 * are reachable only through their accessors.
	 */
	private String merImageSrc;
	private String imageSrc;
	private String location;
	/**
	 * time is a Date, so toXML writes it without CDATA, as whatever text ModelUtil.toString gives
	 * for it.
	 */
	private Date time;
	private String recName;
	private Date recTime;
	private String recStatus;

	private Integer barCodeType;
	private String addressName;

	/**
	 * longitude and latitude are Doubles, so toXML writes them as plain text rather than inside
	 * CDATA.
	 */
	private Double longitude; // 经度
	private Double latitude; // 纬度
    /**
     * createDate is held as a String, not a Date, and toXML leaves it out.
     */
    private String createDate;

	private Integer uvid;
    private Integer aid;

	/**
	 * useNum and vnumber carry the same comment but are separate fields, and toXML writes them as
	 * separate elements.
	 */
	private String useNum;  // 会员编号
	private String effectiveTime; // 有效期

	private String customTitle;  // 自定义标题
	private String customTitle2;  // 自定义标题2
	private String customDetail;  // 自定义明细
	private String customDetail2; // 自定义明细2
	private Integer cid; // 城市编码
	private String name; //城市名称
	private Integer uid;
	private String status;  //会员状态
	private String advdesc;  //卡片描述
	private String advtitle;  //卡片标题
	private String relationmobile;
	private String relationmail;

	private Integer isAudit;
	private Integer vway;
	private Date starttime;
	private Date endtime;
	/**
	 * showmsg is the only String that toXML writes without CDATA, so any markup characters in it
	 * land directly in the output.
	 */
	private String showmsg;
	/**
	 * numtype, startrange and endrange have no label and never appear in toXML output.
	 */
	private Integer numtype;
	private String msgdesc;
	private String telphone;
	private Long startrange;
	private Long endrange;
	/**
	 * vbalance, vintegral, vuserCount and vqueue are not in labels, so toXML omits all four.
	 */
	private Integer vbalance; 
    private Integer vintegral;
    private Integer vuserCount;
    private Integer vqueue;
	private String vnumber; // 会员编号
	private String vcat; // 会员卡类型
	/**
	 * vline, vbind, vgive and vbuy are also outside labels and appear only through their
	 * accessors.
	 */
	private Integer vline; // 线下积分
	private Integer vbind; // 绑定积分
	private Integer vgive; // 赠送比例
	private Integer vbuy;  //是否可购买会员
	private String vcardtype; // 绑定类型
	/**
	 * maxnum is not written by toXML. places and userCount, which follow it, are written.
	 */
	private Long maxnum;
	private Integer places; // 最大数量
	private Integer userCount; // 用户数量
	/**
	 * pmcid is held here but never written by toXML.
	 */
	private Integer pmcid; //父商户id
	/**
	 * amount is a Double, so toXML writes it as plain text.
	 */
	private Double amount; //购买会员金额
	private Integer limitnumber; //用卡限制次数
	private Integer isrecoment; //是否推荐
	private Integer priority;// 排序

	/**
	 * iswapvip and ispay are flags held as Strings. Because of that, toXML wraps them in CDATA,
	 * unlike the Integer flags.
	 */
	private String iswapvip; //是否开启会员 wap 菜单
	private String mcdescription;  // 会员简介
	private String xmlPath;  // 会员logo http url地址
	private String bindmsg;  // 个人提示

	private Integer isUpload;  // 是否合入主库

	private String ispay; //购买会员时是否直接领取会员
	private Integer share; //会员是否可以分享
	private Integer gtype; //会员类型
	/**
	 * vphone, code and md5 have no label and are left out of toXML.
	 */
	private Integer vphone;
	private String code;
	private String md5;

	/**
	 * ismulti is the last entry in both the labels and values arrays of toXML. A new field written
	 * by toXML must be added at the same position in both arrays.
	 */
	private Integer ismulti;
	
	
	public Integer getIsmulti() {
		return ismulti;
	}

	public void setIsmulti(Integer ismulti) {
		this.ismulti = ismulti;
	}

	public Integer getPmcid() {
		return pmcid;
	}

	public void setPmcid(Integer pmcid) {
		this.pmcid = pmcid;
	}

	public Integer getVqueue() {
		return vqueue;
	}

	public void setVqueue(Integer vqueue) {
		this.vqueue = vqueue;
	}

	public Integer getVbuy() {
		return vbuy;
	}

	public void setVbuy(Integer vbuy) {
		this.vbuy = vbuy;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Integer getLimitnumber() {
		return limitnumber;
	}

	public void setLimitnumber(Integer limitnumber) {
		this.limitnumber = limitnumber;
	}

	public Integer getIsrecoment() {
		return isrecoment;
	}

	public void setIsrecoment(Integer isrecoment) {
		this.isrecoment = isrecoment;
	}

	public String getIswapvip() {
		return iswapvip;
	}

	public void setIswapvip(String iswapvip) {
		this.iswapvip = iswapvip;
	}

	public String getIspay() {
		return ispay;
	}

	public void setIspay(String ispay) {
		this.ispay = ispay;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getGtype() {
		return gtype;
	}

	public void setGtype(Integer gtype) {
		this.gtype = gtype;
	}

	public Integer getShare() {
		return share;
	}

	public void setShare(Integer share) {
		this.share = share;
	}

	public Integer getVphone() {
		return vphone;
	}

	public void setVphone(Integer vphone) {
		this.vphone = vphone;
	}

	public String getXmlPath() {
		return xmlPath;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}

	public Integer getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(Integer isUpload) {
		this.isUpload = isUpload;
	}

	public String getBindmsg() {
		return bindmsg;
	}

	public void setBindmsg(String bindmsg) {
		this.bindmsg = bindmsg;
	}

	public Long getMaxnum() {
		return maxnum;
	}

	public void setMaxnum(Long maxnum) {
		this.maxnum = maxnum;
	}

	public Integer getVbalance() {
		return vbalance;
	}

	public void setVbalance(Integer vbalance) {
		this.vbalance = vbalance;
	}

	public Integer getVintegral() {
		return vintegral;
	}

	public void setVintegral(Integer vintegral) {
		this.vintegral = vintegral;
	}

	public Integer getVuserCount() {
		return vuserCount;
	}

	public void setVuserCount(Integer vuserCount) {
		this.vuserCount = vuserCount;
	}

	public Integer getVline() {
		return vline;
	}

	public void setVline(Integer vline) {
		this.vline = vline;
	}

	public Integer getVbind() {
		return vbind;
	}

	public void setVbind(Integer vbind) {
		this.vbind = vbind;
	}

	public Integer getVgive() {
		return vgive;
	}

	public void setVgive(Integer vgive) {
		this.vgive = vgive;
	}

	public String getVcardtype() {
		return vcardtype;
	}

	public void setVcardtype(String vcardtype) {
		this.vcardtype = vcardtype;
	}

	public String getRelationmail() {
		return relationmail;
	}

	public void setRelationmail(String relationmail) {
		this.relationmail = relationmail;
	}

	public String getMcdescription() {
		return mcdescription;
	}

	public void setMcdescription(String mcdescription) {
		this.mcdescription = mcdescription;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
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

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAdvdesc() {
		return advdesc;
	}

	public void setAdvdesc(String advdesc) {
		this.advdesc = advdesc;
	}

	public String getAdvtitle() {
		return advtitle;
	}

	public void setAdvtitle(String advtitle) {
		this.advtitle = advtitle;
	}

	public String getVcat() {
		return vcat;
	}

	public void setVcat(String vcat) {
		this.vcat = vcat;
	}

	public String getMsgdesc() {
		return msgdesc;
	}

	public void setMsgdesc(String msgdesc) {
		this.msgdesc = msgdesc;
	}

	public Integer getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(Integer isAudit) {
		this.isAudit = isAudit;
	}

	public Integer getNumtype() {
		return numtype;
	}

	public void setNumtype(Integer numtype) {
		this.numtype = numtype;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public Long getStartrange() {
		return startrange;
	}

	public void setStartrange(Long startrange) {
		this.startrange = startrange;
	}

	public Long getEndrange() {
		return endrange;
	}

	public void setEndrange(Long endrange) {
		this.endrange = endrange;
	}

	public String getShowmsg() {
		return showmsg;
	}

	public void setShowmsg(String showmsg) {
		this.showmsg = showmsg;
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

	public Integer getVway() {
		return vway;
	}

	public void setVway(Integer vway) {
		this.vway = vway;
	}

	public Integer getAid() {
		return aid;
	}

	public void setAid(Integer aid) {
		this.aid = aid;
	}

	public Integer getUserCount() {
		return userCount;
	}

	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}

	public Integer getPlaces() {
		return places;
	}

	public void setPlaces(Integer places) {
		this.places = places;
	}

	public String getVnumber() {
		return vnumber;
	}

	public void setVnumber(String vnumber) {
		this.vnumber = vnumber;
	}

	/**
	 * Returns the held Date object itself, so changing it through the returned reference changes
	 * this bean's starttime as well.
	 */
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

	public Integer getUvid() {
		return uvid;
	}

	public void setUvid(Integer uvid) {
		this.uvid = uvid;
	}

	public String getUseNum() {
		return useNum;
	}

	public void setUseNum(String useNum) {
		this.useNum = useNum;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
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

	public Integer getBarCodeType() {
		return barCodeType;
	}

	public void setBarCodeType(Integer barCodeType) {
		this.barCodeType = barCodeType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public Integer getVid() {
		return vid;
	}

	public void setVid(Integer vid) {
		this.vid = vid;
	}

	public Integer getMcid() {
		return mcid;
	}

	public void setMcid(Integer mcid) {
		this.mcid = mcid;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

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

	public String getMerImageSrc() {
		return merImageSrc;
	}

	public void setMerImageSrc(String merImageSrc) {
		this.merImageSrc = merImageSrc;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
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

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public String getCustomTitle() {
		return customTitle;
	}

	public void setCustomTitle(String customTitle) {
		this.customTitle = customTitle;
	}

	public String getCustomTitle2() {
		return customTitle2;
	}

	public void setCustomTitle2(String customTitle2) {
		this.customTitle2 = customTitle2;
	}

	/**
	 * Element names for toXML, shared by every instance. Entry i names the value at index i of the
	 * values array, so reordering one array without the other puts data under the wrong tag. The
	 * values array must be at least as long as this one, or the loop throws
	 * ArrayIndexOutOfBoundsException. Both arrays now hold 53 entries.
	 */
	private static String[] labels = new String[] { "vid", "mcid", "mname", "vname", "status", "msgdesc", "vtype", "barCodeType", "description", "imageSrc", "time", "uvid", "useNum",
			"addressName", "longitude", "latitude", "starttime", "endtime", "vnumber", "places", "userCount", "aid", "relationmobile", "location", "isAudit", "showmsg", "vway", "advdesc",
			"advtitle", "uid", "effectiveTime", "name", "telphone", "cid", "customTitle", "customTitle2", "customDetail", "customDetail2", "priority", "mcdescription", "bindmsg",
			"isUpload", "vcardtype", "xmlPath", "share", "gtype", "ispay", "vcat" , "iswapvip" ,"isrecoment","limitnumber","amount","ismulti" };

	/**
	 * Builds the XML in one pass, visiting labels in order. For example, with only vid set to 5
	 * and mname set to "A", the output is <vip>, then a <vid> element holding
	 * ModelUtil.toString(5), then <mname><![CDATA[…]]></mname> around ModelUtil.toString("A"),
	 * then </vip>.
	 */
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		// Built on every call, so the output reflects the fields as they are when toXML runs.
		Object[] values = new Object[] { vid, mcid, mname, vname, status, msgdesc, vtype, barCodeType, description, imageSrc, time, uvid, useNum, addressName, longitude, latitude, starttime, endtime,
				vnumber, places, userCount, aid, relationmobile, location, isAudit, showmsg, vway, advdesc, advtitle, uid, effectiveTime, name, telphone, cid, customTitle, customTitle2,
				customDetail, customDetail2, priority, mcdescription, bindmsg, isUpload, vcardtype, xmlPath, share, gtype, ispay, vcat, iswapvip , isrecoment,limitnumber,amount,ismulti };
		sb.append("<vip>");
		for (int i = 0; i < labels.length; i++) {
			// Skips a field when it is null or exactly the empty string. A String of spaces still
			// gets written. A non-String is never equal to "", so numbers and dates are written
			// whenever they are non-null.
			if (!"".equals(values[i]) && values[i] != null ) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// showmsg is written without a CDATA wrapper
				if (values[i] instanceof String && !"showmsg".equals(labels[i])) {
					// Text inside CDATA is not parsed as markup, so characters such as < or & in
					// these strings need no escaping.
					sb.append("<![CDATA[");
					sb.append(ModelUtil.toString(values[i]));
					sb.append("]]>");
				} else {
					// Reached by Integer, Long, Double and Date values, and by showmsg. Their text
					// is appended exactly as ModelUtil.toString returns it.
					sb.append(ModelUtil.toString(values[i]));
				}
				sb.append("</");
				sb.append(labels[i]);
				sb.append(">");
			}
		}
		// The closing root tag is written even when every field was skipped, which gives
		// <vip></vip>.
		sb.append("</vip>");
		return sb.toString();
	}

}

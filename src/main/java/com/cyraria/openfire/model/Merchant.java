/*
 * Holds one merchant record as mutable bean properties and renders a chosen subset of them as an
 * XML string. toXML walks the static labels array in step with a values array built from the
 * fields, so each tag name is matched to its field purely by index. Null fields and empty strings
 * are left out, strings are wrapped in CDATA, and every other value goes through
 * ModelUtil.toString. Fields such as recName, code, telphone, cname, log, lat and the discount
 * objects stay on the bean but never reach toXML output.
 */
package com.cyraria.openfire.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 商户信息
 */
@XmlRootElement(name = "merchant")
public class Merchant {
	/**
	 * Tag names for toXML, 31 entries in the same order as the values array built there; the loop
	 * runs over this array's length, so adding, removing or reordering a tag without changing
	 * values at the same index pairs a tag with the wrong field or reads past the end of values.
	 */
	private static String[] labels = { "mcid", "pmcid", "aid", "cid", "name",
			"nickname", "addressName", "top", "topStr", "image", "longitude",
			"latitude", "location", "uid", "status", "relationname",
			"relationmobile", "relationmsn", "relationqq", "relationmail",
			"range", "province", "city", "pname", "ismenu", "username",
			"mcdescription","imagesrc","servicedetail","ispay","iswapvip" };

	// 商户ID
	private Integer mcid;
	// 父商户ID
	private Integer pmcid;
	// 所属区域ID
	private Integer aid;
	// 所属分类ID
	private Integer cid;
	// 商户名称，，若为总店，则此名称为连锁品牌名称
	private String name;
	// 商户别名
	private String nickname;
	// 具体地址
	private String addressName;
	// 是否为置顶
	private Integer top;
	// 置顶样式
	private String topStr = "";
	// 推荐人名称
	private String recName;
	// 推荐周期
	private Date recTime;
	// 推荐备注
	private String recStatus;
	// 经度（由省>市>区>具体到地址经维度地图生成）
	private Double longitude;
	// 维度（由省>市>区>具体到地址经维度地图生成）
	private Double latitude;
	// 具体位置（扩展接口）
	private String location;
	// 商户图片
	private String image;
	// ATM编号
	private String code;
	// 关系人名称
	private String relationname;
	// 关系人手机
	private String relationmobile;
	// 关系人MSN
	private String relationmsn;
	// 关系人QQ
	private String relationqq;
	// 关系人电邮
	private String relationmail;
	// 是否支持优惠
	private Integer isdiscount;
	// 是否VIP
	private Integer isvip;
	// 联系电话
	private String telphone;


	// 信发内容
	private String msgdesc;
	// 状态
	private String status;
	// 距离
	private Double range;
	// 用户ID
	private Integer uid;
	// 省
	private String province;
	// 市
	private Integer city;
	// 最新折扣时间
	private String lastDateStr;
	// 省名称
	private String pname;
	// 是否支持菜单(1:支持，0：不支持) 
	private Integer ismenu;
	// 最终管理用户名称
	private String username;
	// 商户简介
	private String mcdescription;
	// 分类名称
	private String cname;
	// 是否已读
	private Boolean hasRead = false;
	// 是否支持wap价格查看
	private String iswapvip;
	// 是否支持手机支付1（支付），0（不支持）
	private String ispay;

	/**
	 * Written by toXML under the tag imagesrc when non-empty, kept apart from image, which has its
	 * own tag.
	 */
	private String imagesrc;
	private String servicedetail;
	
	/**
	 * log and lat are separate from longitude and latitude: toXML emits only the latter pair, so
	 * values set here never appear in the XML.
	 */
	private Double log;
	private Double lat;
	
	public Double getLog() {
		return log;
	}

	public void setLog(Double log) {
		this.log = log;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Integer getIsmenu() {
		return ismenu;
	}

	public void setIsmenu(Integer ismenu) {
		this.ismenu = ismenu;
	}

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}

	public String getMcdescription() {
		return mcdescription;
	}

	public void setMcdescription(String mcdescription) {
		this.mcdescription = mcdescription;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public Integer getCity() {
		return city;
	}

	public void setCity(Integer city) {
		this.city = city;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getIsvip() {
		return isvip;
	}

	public void setIsvip(Integer isvip) {
		this.isvip = isvip;
	}

	public Integer getIsdiscount() {
		return isdiscount;
	}

	public void setIsdiscount(Integer isdiscount) {
		this.isdiscount = isdiscount;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getMsgdesc() {
		return msgdesc;
	}

	public void setMsgdesc(String msgdesc) {
		this.msgdesc = msgdesc;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	/**
	 * Emitted by toXML as a bare value under the range tag; nothing in this class computes it,
	 * only setRange changes it.
	 */
	public Double getRange() {
		return range;
	}

	public void setRange(Double range) {
		this.range = range;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getLastDateStr() {
		return lastDateStr;
	}

	public void setLastDateStr(String lastDateStr) {
		this.lastDateStr = lastDateStr;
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

	public String getRelationname() {
		return relationname;
	}

	public void setRelationname(String relationname) {
		this.relationname = relationname;
	}

	public String getRelationmobile() {
		return relationmobile;
	}

	public void setRelationmobile(String relationmobile) {
		this.relationmobile = relationmobile;
	}

	public String getRelationmsn() {
		return relationmsn;
	}

	public void setRelationmsn(String relationmsn) {
		this.relationmsn = relationmsn;
	}

	public String getRelationqq() {
		return relationqq;
	}

	public void setRelationqq(String relationqq) {
		this.relationqq = relationqq;
	}

	public String getRelationmail() {
		return relationmail;
	}

	public void setRelationmail(String relationmail) {
		this.relationmail = relationmail;
	}

	public Integer getMcid() {
		return mcid;
	}

	public void setMcid(Integer mcid) {
		this.mcid = mcid;
	}

	public Integer getPmcid() {
		return pmcid;
	}

	public void setPmcid(Integer pmcid) {
		this.pmcid = pmcid;
	}

	public Integer getAid() {
		return aid;
	}

	public void setAid(Integer aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Starts as false rather than null, and is not part of the XML output.
	 */
	public Boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(Boolean hasRead) {
		this.hasRead = hasRead;
	}
	
	/**
	 * 用户代金劵
	 */
	private UserDiscount userdiscount ; 
	
	/**
	 * The discount object and the two counts below are carried for callers only; toXML includes
	 * none of them.
	 */
	public UserDiscount getUserdiscount() {
		return userdiscount;
	}

	public void setUserdiscount(UserDiscount userdiscount) {
		this.userdiscount = userdiscount;
	}
	
	/**
	 * 用户代金劵总数
	 */
	private Integer userdiscountCount ;

	public Integer getUserdiscountCount() {
		return userdiscountCount;
	}

	public void setUserdiscountCount(Integer userdiscountCount) {
		this.userdiscountCount = userdiscountCount;
	}
	
	/**
	 * 某个商户的电子优惠券的总数
	 * */
	private Integer merchantDiscountCount ;
	public Integer getMerchantDiscountCount() {
		return merchantDiscountCount;
	}

	public void setMerchantDiscountCount(Integer merchantDiscountCount) {
		this.merchantDiscountCount = merchantDiscountCount;
	}

	/**
	 * Like the fields above, not listed in labels, so toXML never writes it.
	 */
	private MerchantDiscount merchantDiscount ;
	public MerchantDiscount getMerchantDiscount() {
		return merchantDiscount;
	}

	public void setMerchantDiscount(MerchantDiscount merchantDiscount) {
		this.merchantDiscount = merchantDiscount;
	}

	public Integer getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}

	public Integer getTop() {
		return top;
	}

	public void setTop(Integer top) {
		this.top = top;
	}

	public String getTopStr() {
		// Returns the stored value, which setTopStr already prefixed with top. With top = 1,
		// setTopStr("a") stores "1a" and this returns "1a".
		return this.topStr;
	}
	
	/**
	 * Call setTop first: top is read at this moment, so a later setTop does not update topStr, and
	 * with top still null the stored text is null followed by str, e.g. nulla.
	 */
	public void setTopStr(String str){
		this.topStr= this.top+str;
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

	public String getServicedetail() {
		return servicedetail;
	}

	public void setServicedetail(String servicedetail) {
		this.servicedetail = servicedetail;
	}

	/**
	 * 转化成XML格式字符串
	 * 
	 * @return XML格式的字符串
	 */
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		// Must match labels index for index; it is rebuilt on each call, so the output always
		// reflects the current field values.
		Object[] values = { mcid, pmcid, aid, cid, name, nickname,
				addressName,top, topStr,image, longitude, latitude,location, uid, status, 
				relationname, relationmobile,relationmsn, relationqq, relationmail,range, province,
				city, pname, ismenu, username, mcdescription,imagesrc,servicedetail,ispay,iswapvip};
		sb.append("<merchant>");
		for (int i = 0; i < labels.length; i++) {
			// Skips nulls and empty strings; because equals against an empty string is false for
			// non-strings, an Integer 0 is kept, e.g. top = 0 still gives a top tag while nickname
			// = "" gives no nickname tag.
			if (!"".equals(values[i]) && values[i] != null) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// Only String values get a CDATA wrapper; Integer and Double fields such as mcid,
				// top or longitude are appended bare after ModelUtil.toString, with no escaping
				// added here.
				if (values[i] instanceof String) {
					sb.append("<![CDATA[");
					sb.append(ModelUtil.toString(values[i]));
					sb.append("]]>");
				} else
					sb.append(ModelUtil.toString(values[i]));
				// The closing tag reuses the same label, so each element is written whole, as open
				// tag, content and close tag, or not at all.
				sb.append("</");
				sb.append(labels[i]);
				sb.append(">");
			}
		}
		// An object whose listed fields are all null or empty still yields an empty merchant
		// element.
		sb.append("</merchant>");
		return sb.toString();
	}

}

/*
 * Holds one merchant discount record as a mutable bean with plain getters and setters, and renders
 * a chosen subset of its fields as an XML fragment. toXML pairs the static labels array with a
 * values array built from the fields at call time, matching them by position. It writes one
 * element for each field that is neither null nor an empty string. Values become text through
 * ModelUtil.toString, so Dates come out in its yyyy-MM-dd HH:mm:ss pattern. The JAXB root-element
 * annotation is separate from toXML, which builds its markup by hand.
 */
package com.cyraria.openfire.model;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The annotation names the JAXB root element merchantDiscount; toXML writes the same root name but
 * picks its child elements from labels, not from the bean properties.
 */
@XmlRootElement(name="merchantDiscount")
public class MerchantDiscount {

	/**
	 * Element names for toXML, in the exact order of the values array built there, so entry i
	 * names values[i]. The loop runs to labels.length, so a label added without a matching value
	 * makes values[i] throw ArrayIndexOutOfBoundsException. A value added without a label is never
	 * written, and reordering one array but not the other writes fields under the wrong names.
	 */
	private static String[] labels={"mcdid","mcid","type","image","imageSrc","productName","description","code","effectiveDate","expirationDate","ruleRequired","originalPrice","discountPrice","useStartTime","useEndTime","useStartTimeStr","useEndTimeStr","pushStartDate","quantity","maxUserGet","status","barCodeType","hotImageSrc","name","location","longitude","latitude","addressName","relationmail","discountExplain","relationmobile"};
	private Integer  mcdid;
	private Integer ddid;
	private Integer  city;
	private Integer aid;
	private String  barCodeType;
	private String  hotImageSrc;
	private String  discountExplain;//优惠说明
	private String relationmail;//联系地址
	private Integer mcid;
	private String msgdesc;
	private String  productName;
	private String  description;
	private String  code;
	private Date  effectiveDate;
	private Date  expirationDate;
	private String  ruleRequired;
	/**
	 * Prices are boxed Doubles, so null means unset and is left out of toXML; they print through
	 * Double.toString, so very large or tiny values can appear in exponent form such as 1.0E7.
	 */
	private Double originalPrice;
	private Double discountPrice;
	private Date  useStartTime;
	private Date  useEndTime;
	private Date  pushStartDate;
	private Integer  quantity;
	private Integer  maxUserGet;
	/**
	 * Text forms of the use window, kept apart from useStartTime and useEndTime: the setters store
	 * each as given, so nothing here keeps the Date and String pairs in step, and toXML writes
	 * both whenever they are set.
	 */
	private String  useStartTimeStr;
	private String  useEndTimeStr;
	private String recName;
	private Date recTime;
	private String recStatus;
	private String  status;
	private List<MerchantDiscountRule>  discountRules;
	private String  name;
	private String  addressName;
	private String  location;//地址
	private Double longitude;//经度
	private Double latitude;//纬度
	private String  relationmobile;//联系电话
	
	public Integer getDdid(){
		return ddid;
	}

	public void setDdid(Integer ddid){
		 this.ddid=ddid;
	}
	public Integer getAid() {
		return aid;
	}

	public void setAid(Integer aid) {
		this.aid = aid;
	}
	public String getRelationmobile() {
		return relationmobile;
	}

	public void setRelationmobile(String relationmobile) {
		this.relationmobile = relationmobile;
	}
	
	private String  saleticketID;//促销码
    
	public String getSaleticketID()
	{
		return saleticketID;
	}

	public void setSaleticketID(String saleticketID)
	{
		this.saleticketID = saleticketID;
	}
	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}
	private Integer uid;
	
	public Integer getCity() {
		return city;
	}

	public void setCity(Integer city) {
		this.city = city;
	}
	public String getDiscountExplain() {
		return discountExplain;
	}

	public void setDiscountExplain(String discountExplain) {
		this.discountExplain = discountExplain;
	}

	public String getRelationmail() {
		return relationmail;
	}

	public void setRelationmail(String relationmail) {
		this.relationmail = relationmail;
	}
		

	public String getMsgdesc() {
		return msgdesc;
	}

	public void setMsgdesc(String msgdesc) {
		this.msgdesc = msgdesc;
	}

	public String  getAddressName() {
		return addressName;
	}

	public void setAddressName(String  addressName) {
		this.addressName = addressName;
	}

	public String  getLocation() {
		return location;
	}

	public void setLocation(String  location) {
		this.location = location;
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

	public String getHotImageSrc() {
		return hotImageSrc;
	}

	public void setHotImageSrc(String hotImageSrc) {
		this.hotImageSrc = hotImageSrc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private Integer type;
	
	public Integer getType() {
		return type;
	}
	
	public String  getBarCodeType() {
		return barCodeType;
	}

	public void setBarCodeType(String  barCodeType) {
		this.barCodeType = barCodeType;
	}

	public void setType(Integer type) {
		this.type = type;
	}
	
    public Integer getMcdid(){
    	return mcdid;
    }
    public void setMcdid(Integer mcdid){
    	this.mcdid=mcdid;
    }
    public Integer getMcid(){
    	return mcid;
    }
    public void setMcid(Integer mcid){
    	this.mcid=mcid;
    }
    public String getProductName(){
    	return productName;
    }
    public void setProductName(String productName){
    	this.productName=productName;
    }
    public String getDescription(){
    	return description;
    }
    public void setDescription(String description){
    	this.description=description;
    }
    public String getCode(){
    	return code;
    }
    public void setCode(String code){
    	this.code=code;
    }
    public Date getEffectiveDate(){
    	return effectiveDate;
    }
    public void setEffectiveDate(Date effectiveDate){
    	this.effectiveDate=effectiveDate;
    }
    public Date getExpirationDate(){
    	return expirationDate;
    }
    public void setExpirationDate(Date expirationDate){
    	this.expirationDate=expirationDate;
    }
    public String getRuleRequired(){
    	return ruleRequired;
    }
    public void setRuleRequired(String ruleRequired){
    	this.ruleRequired=ruleRequired;
    }
    public Double getOriginalPrice(){
    	return originalPrice;
    }
    public void setOriginalPrice(Double originalPrice){
    	this.originalPrice=originalPrice;
    }   
    public Double getDiscountPrice(){
    	return discountPrice;
    }
    public void setDiscountPrice(Double discountPrice){
    	this.discountPrice=discountPrice;
    }
    
    public String getRecName(){
    	return recName;
    }
    public void setRecName(String recName){
    	this.recName=recName;
    }
    
    public Date getRecTime(){
    	return recTime;
    }
    public void setRecTime(Date recTime){
    	this.recTime=recTime;
    }
    
    public String getRecStatus(){
    	return recStatus;
    }
    public void setRecStatus(String recStatus){
    	this.recStatus=recStatus;
    }
    private String image;
    
    
    public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Date getUseStartTime() {
		return useStartTime;
	}

	public void setUseStartTime(Date useStartTime) {
		this.useStartTime = useStartTime;
	}

	public Date getUseEndTime() {
		return useEndTime;
	}

	public void setUseEndTime(Date useEndTime) {
		this.useEndTime = useEndTime;
	}

	public Date getPushStartDate() {
		return pushStartDate;
	}

	public void setPushStartDate(Date pushStartDate) {
		this.pushStartDate = pushStartDate;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Integer getMaxUserGet() {
		return maxUserGet;
	}

	public void setMaxUserGet(Integer maxUserGet) {
		this.maxUserGet = maxUserGet;
	}

	public String  getUseStartTimeStr() {
		return useStartTimeStr;
	}

	public void setUseStartTimeStr(String  useStartTimeStr) {
		this.useStartTimeStr = useStartTimeStr;
	}

	public String  getUseEndTimeStr() {
		return useEndTimeStr;
	}

	public void setUseEndTimeStr(String  useEndTimeStr) {
		this.useEndTimeStr = useEndTimeStr;
	}

	private String imageSrc;

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it are seen through this
	 * object.
	 */
	public List<MerchantDiscountRule> getDiscountRules() {
		return discountRules;
	}

	public void setDiscountRules(List<MerchantDiscountRule> discountRules) {
		this.discountRules = discountRules;
	}
	
	/**
	 * Builds the fragment in one pass; if every field is null or empty, the result is just the
	 * empty merchantDiscount element pair.
	 */
	public String  toXML(){
		StringBuffer sb=new StringBuffer();
		// Snapshot of the fields in label order; ddid, city, aid, uid, msgdesc, saleticketID,
		// recName, recTime, recStatus and discountRules are not listed, so they never appear in
		// the output.
		Object[] values={mcdid,mcid,type,image,imageSrc,productName,description,code,effectiveDate,expirationDate,ruleRequired,originalPrice,discountPrice,useStartTime,useEndTime,useStartTimeStr,useEndTimeStr,pushStartDate,quantity,maxUserGet,status,barCodeType,hotImageSrc,name,location,longitude,latitude,addressName,relationmail,discountExplain,relationmobile};
		sb.append("<merchantDiscount>");
		for(int i=0;i<labels.length;i++){
			// Skips only nulls and empty strings; a string of spaces, an Integer 0 or a Double 0.0
			// is still written, for example quantity 0 gives <quantity>0</quantity>.
			if(!"".equals(values[i])&&values[i]!=null){
				sb.append("<");
				sb.append(labels[i]+">");
				// Strings go inside CDATA so characters such as < or & stay as text; a productName
				// of Tea & Cake becomes <productName><![CDATA[Tea & Cake]]></productName>.
				if(values[i] instanceof String){
					sb.append("<![CDATA[");
					// values[i] has static type Object, so this binds to
					// ModelUtil.toString(Object), not the String overload.
					sb.append(ModelUtil.toString(values[i]));
					sb.append("]]>");
				}else{
					// Numbers and Dates are written bare: originalPrice 12.5 becomes
					// <originalPrice>12.5</originalPrice>, and a Date is formatted by ModelUtil as
					// yyyy-MM-dd HH:mm:ss.
					sb.append(ModelUtil.toString(values[i]));
				}
				sb.append("</");
				sb.append(labels[i]);
				sb.append(">");
			}
		}
		sb.append("</merchantDiscount>");
		return sb.toString();
	}
}

/*
 * Holds a merchant's paid discount offer, with the merchant fields mname, location, mcUrl and
 * relationmobile, as a mutable bean, and renders it as an XML fragment rooted at
 * merchantPayDiscount. toXML matches the static labels array to a values array by position and
 * writes each field that is neither null nor empty. Strings go inside CDATA, and dates are
 * formatted through ModelUtil. Unlike MerchantDiscount, it also writes recName, recTime and
 * recStatus.
 */
package com.cyraria.openfire.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="merchantPayDiscount")
public class MerchantPayDiscount {

		
	/**
	 * Labels must keep the same order and length as the values array in toXML; entry i names
	 * values[i], and a label without a value makes the loop throw ArrayIndexOutOfBoundsException.
	 */
	private static String[] labels={"pid","mcid","productName","description","imgsrc","price","effectiveDate","expirationDate","quantity","paynum","recName","recTime","recStatus","mname","relationmobile","location","mcUrl","iskey","code","priority"};
	private Integer  pid;
	private Integer mcid;
	private String  productName;
	private String  description;
	private String  imgsrc;
	private Double  price;
	private Date  effectiveDate;
	private Date  expirationDate;
	private Integer  quantity;
	private Integer  paynum;
	private String recName;
	private Date recTime;
	private String recStatus;
	private String mname;//商户名称
	private String location;//商户地址
	private String mcUrl;//商户网址
	private String relationmobile;//联系电话
	/**
	 * iskey is a boxed Integer, so toXML writes it whenever it is not null, including the value 0.
	 */
	private Integer  iskey;
	private String priority;//推广优先级
	private String code;
	/**
	 * Primitive int, so it defaults to 0 rather than null; it is not in values, so toXML never
	 * writes it.
	 */
	private int type;
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String  getPriority() {
		return priority;
	}

	public void setPriority(String  priority) {
		this.priority = priority;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer  getIskey() {
		return iskey;
	}

	public void setIskey(Integer  iskey) {
		this.iskey = iskey;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRelationmobile() {
		return relationmobile;
	}

	public void setRelationmobile(String relationmobile) {
		this.relationmobile = relationmobile;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMcUrl() {
		return mcUrl;
	}

	public void setMcUrl(String mcUrl) {
		this.mcUrl = mcUrl;
	}


	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public Integer getMcid() {
		return mcid;
	}

	public void setMcid(Integer mcid) {
		this.mcid = mcid;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	
	  public Integer getPaynum(){
	    	return paynum;
	    }
	    public void setPaynum(Integer paynum){
	    	this.paynum=paynum;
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

	public String  toXML(){
		StringBuffer sb=new StringBuffer();
		// Built fresh on each call, so the output reflects the current field values; it lists
		// every field except type.
		Object[] values={pid,mcid,productName,description,imgsrc,price,effectiveDate,expirationDate,quantity,paynum,recName,recTime,recStatus,mname,relationmobile,location,mcUrl,iskey,code,priority};
		sb.append("<merchantPayDiscount>");
		for(int i=0;i<labels.length;i++){
			// Only null and the empty string are skipped; a price of 9.9 is written as
			// <price>9.9</price>, and recTime is formatted as yyyy-MM-dd HH:mm:ss.
			if(!"".equals(values[i])&&values[i]!=null){
				sb.append("<");
				sb.append(labels[i]+">");
				// String fields, including priority, go into CDATA; the call below binds to
				// ModelUtil.toString(Object) because values[i] is typed Object.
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
		// If every field is unset, the method still returns the empty root pair
		// <merchantPayDiscount></merchantPayDiscount>.
		sb.append("</merchantPayDiscount>");
		return sb.toString();
	}
}

/*
 * Holds one prize definition, with counts, rate, start and end times and merchant contact fields,
 * as a mutable bean, and renders part of it as an XML fragment rooted at prize. toXML pairs the
 * static labels array with a values array by position and writes each field that is neither null
 * nor empty. Strings go in CDATA, and other values go through ModelUtil.toString. Fields outside
 * that array are reachable only through the getters.
 */
package com.cyraria.openfire.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="prize")
public class Prize {

		
	/**
	 * Entry i names values[i] in toXML; both arrays must keep the same order and length, and a
	 * label without a value makes the loop throw ArrayIndexOutOfBoundsException. Labels keep the
	 * field spellings as they stand, such as startime.
	 */
	private static String[] labels={"pid","mcid","name","wid","way","barcodetype","total","delivered","rate","startime"
		,"endtime","effectiveday","effectivetime","imagesrc","detail","unusedway","scope","status","rejectComment","lastupdate"};
	private Integer  pid;
	private Integer  mcid;
	private String name;
	private Integer  wid;
	private Integer  way;
	private Integer  barcodetype;
	private Integer  total;
	private Integer delivered;
	/**
	 * rate is a boxed Double written with Double.toString, so 0.05 appears as <rate>0.05</rate>,
	 * and a null rate is left out.
	 */
	private Double rate;
	private Date startime;
	private Date endtime;
	private Integer  effectiveday;
	private Date effectivetime;
	private String imagesrc;
	private String detail;
	private Integer  unusedway;
	private Integer scope;
    /**
     * status is an Integer here, unlike the String status in MerchantDiscount, so toXML writes it
     * bare rather than in CDATA.
     */
    private Integer status;
	private String  rejectComment;
    private Date lastupdate;  
    /**
     * amount, type, timelose, mname, location, relationmobile, vid and relationname are not in
     * values, so toXML never writes them.
     */
    private Double amount;
	private Integer  type;
	private Integer timelose;
	private String mname;//商户名称
	private String location;//商户地址
	private String relationmobile;//联系电话
	
	private Integer vid;//厂商id
	public Integer getVid() {
		return vid;
	}

	public void setVid(Integer vid) {
		this.vid = vid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Integer getTimelose() {
		return timelose;
	}

	public void setTimelose(Integer timelose) {
		this.timelose = timelose;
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

	public String getRelationmobile() {
		return relationmobile;
	}

	public void setRelationmobile(String relationmobile) {
		this.relationmobile = relationmobile;
	}

	public String getRelationname() {
		return relationname;
	}

	public void setRelationname(String relationname) {
		this.relationname = relationname;
	}

	private String relationname;//联系人
    
    public Date getLastupdate() {
		return lastupdate;
	}

	public void setLastupdate(Date lastupdate) {
		this.lastupdate = lastupdate;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
    public String getRejectComment() {
		return rejectComment;
	}

	public void setRejectComment(String rejectComment) {
		this.rejectComment = rejectComment;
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

	public Integer getWid() {
		return wid;
	}

	public void setWid(Integer wid) {
		this.wid = wid;
	}

	public Integer getWay() {
		return way;
	}

	public void setWay(Integer way) {
		this.way = way;
	}

	public Integer getBarcodetype() {
		return barcodetype;
	}

	public void setBarcodetype(Integer barcodetype) {
		this.barcodetype = barcodetype;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public Integer getDelivered() {
		return delivered;
	}

	public void setDelivered(Integer delivered) {
		this.delivered = delivered;
	}

	public Double getRate() {
		return rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

	public Date getStartime() {
		return startime;
	}

	public void setStartime(Date startime) {
		this.startime = startime;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	public Integer getEffectiveday() {
		return effectiveday;
	}

	public void setEffectiveday(Integer effectiveday) {
		this.effectiveday = effectiveday;
	}

	public Date getEffectivetime() {
		return effectivetime;
	}

	public void setEffectivetime(Date effectivetime) {
		this.effectivetime = effectivetime;
	}

	public String getImagesrc() {
		return imagesrc;
	}

	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Integer getUnusedway() {
		return unusedway;
	}

	public void setUnusedway(Integer unusedway) {
		this.unusedway = unusedway;
	}

	public Integer getScope() {
		return scope;
	}

	public void setScope(Integer scope) {
		this.scope = scope;
	}


    public Integer getStatus() {
    	return status;
    }
    public void setStatus(Integer status) {
		this.status = status;
	}
	public String  toXML(){
		StringBuffer sb=new StringBuffer();
		// Built on each call in label order from the current fields; nothing here derives one
		// field from another, so total, delivered and effectiveday are written exactly as set.
		Object[] values={pid,mcid,name,wid,way,barcodetype,total,delivered,rate,startime,endtime,effectiveday,
				effectivetime,imagesrc,detail,unusedway,scope,status,rejectComment,lastupdate};
		sb.append("<prize>");
		for(int i=0;i<labels.length;i++){
			// The test drops only null and the empty string; an Integer 0 is still written, for
			// example delivered 0 gives <delivered>0</delivered>.
			if(!"".equals(values[i])&&values[i]!=null&&!"".equals(values[i])&&values[i]!=null){
				sb.append("<");
				sb.append(labels[i]+">");
				// Strings such as name, detail and rejectComment go into CDATA, so markup
				// characters in them stay as text.
				if(values[i] instanceof String){
					sb.append("<![CDATA[");
					sb.append(ModelUtil.toString(values[i]));
					sb.append("]]>");
				}else{
					// values[i] is typed Object, so ModelUtil.toString(Object) runs: startime,
					// endtime, effectivetime and lastupdate come out as yyyy-MM-dd HH:mm:ss, and
					// numbers through their own toString.
					sb.append(ModelUtil.toString(values[i]));
				}
				sb.append("</");
				sb.append(labels[i]);
				sb.append(">");
			}
		}
		sb.append("</prize>");
		return sb.toString();
	}
}

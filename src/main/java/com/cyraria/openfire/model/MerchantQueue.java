/*
 * Holds one merchant queue's settings and counters as a mutable bean and renders them as an XML
 * fragment. toXML pairs labels with a values array by position and skips null or empty fields. It
 * wraps strings in CDATA and formats Dates through ModelUtil. Its hand-built root element is
 * queue, while the JAXB annotation names merchantQueue.
 */
package com.cyraria.openfire.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="merchantQueue")
public class MerchantQueue {

	/**
	 * Order must match the values array in toXML entry for entry; qcid has neither a label nor a
	 * value, so it is never written.
	 */
	private static String[] labels={"qid","mcid","prefix","maxqueue","curqueue","startnum","endnum","begintime","endtime","recTime","uid","type","place","resetTime","wait"};
	private Integer  qid;
	private Integer mcid;
	private Integer qcid;
	private String  prefix;
	private Integer  maxqueue;
	private Integer  curqueue;
	private Integer startnum;
	private Integer endnum;
	private Date begintime;
	private Date endtime;
	private Date recTime;
	private Date resetTime;
	private Integer uid;
	private Integer type;
	private Integer place;
	/**
	 * wait and prefix are the only String fields, so they are the only ones toXML writes inside
	 * CDATA.
	 */
	private String wait;

	


	public Date getResetTime() {
		return resetTime;
	}

	public void setResetTime(Date resetTime) {
		this.resetTime = resetTime;
	}

	public Integer getPlace() {
		return place;
	}

	public void setPlace(Integer place) {
		this.place = place;
	}

	public Integer getQcid() {
		return qcid;
	}

	public void setQcid(Integer qcid) {
		this.qcid = qcid;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getQid() {
		return qid;
	}

	public void setQid(Integer qid) {
		this.qid = qid;
	}

	public Integer getMcid() {
		return mcid;
	}

	public void setMcid(Integer mcid) {
		this.mcid = mcid;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Integer getMaxqueue() {
		return maxqueue;
	}

	public void setMaxqueue(Integer maxqueue) {
		this.maxqueue = maxqueue;
	}

	public Integer getCurqueue() {
		return curqueue;
	}

	public void setCurqueue(Integer curqueue) {
		this.curqueue = curqueue;
	}

	public Integer getStartnum() {
		return startnum;
	}

	public void setStartnum(Integer startnum) {
		this.startnum = startnum;
	}

	public Integer getEndnum() {
		return endnum;
	}

	public void setEndnum(Integer endnum) {
		this.endnum = endnum;
	}

	public Date getBegintime() {
		return begintime;
	}

	public void setBegintime(Date begintime) {
		this.begintime = begintime;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
	
	public Date getRecTime(){
    	return recTime;
    }
    public void setRecTime(Date recTime){
    	this.recTime=recTime;
    }
	
	public String  getWait() {
		return wait;
	}

	public void setWait(String  wait) {
		this.wait = wait;
	}

	public String  toXML(){
		StringBuffer sb=new StringBuffer();
		// Read at call time, so setting curqueue between calls changes the next fragment; all
		// fifteen entries map one to one onto labels.
		Object[] values={qid,mcid,prefix,maxqueue,curqueue,startnum,endnum,begintime,endtime,recTime,uid,type,place,resetTime,wait};
		// The root written here is queue, so a reader of this text must look for queue rather than
		// merchantQueue.
		sb.append("<queue>");
		for(int i=0;i<labels.length;i++){
			// Integer counters are still written when 0, for example curqueue 0 gives
			// <curqueue>0</curqueue>; only null and empty strings are dropped.
			if(!"".equals(values[i])&&values[i]!=null){
				sb.append("<");
				sb.append(labels[i]+">");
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
		sb.append("</queue>");
		return sb.toString();
	}
}

/*
 * Carries one merchant queue's setup and live state: its number range, current and maximum
 * numbers, place, prefix, times and type. The class has only getters and setters with no checks,
 * so nothing keeps curqueue between startnum and endnum. All numeric fields are boxed and start as
 * null.
 */
package com.gardefen.andriod.model;

import java.util.Date;

public class MerchanQueue {
	 /**
	  * Fields are package-private, so other classes in this package can read and write them
	  * directly, bypassing the accessors.
	  */
	 Date begintime;//开始取号时间
	 Integer curqueue;//当前取号数
	 Integer endnum;//排队终止号
	 Date endtime;//排队结束时间
	 Integer maxqueue ;//最大排队号
	 Integer mcid;
	 String place;//排队地点
	 String prefix;//排队前缀
	 Integer qcid;
	 Integer qid;//排队id
	 Date recTime;//取号时间
	 Date resetTime;//重置时间
	 Integer startnum;//排队起始号
	 Integer type;//排队类型（1、表示排队 2、表示预约）
	 Integer uid;//用户ID
	 /**
	  * Unlike the other counts, the wait count is a String, so it must be parsed before any
	  * arithmetic.
	  */
	 String wait;//等待排号数
	 public void setBegintime(Date begintime) {
			this.begintime = begintime;
		}
	 public void setCurqueue(Integer curqueue) {
		this.curqueue = curqueue;
	}
	 public void setEndnum(Integer endnum) {
		this.endnum = endnum;
	}
	 public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
	 public void setMaxqueue(Integer maxqueue) {
		this.maxqueue = maxqueue;
	}
	 public void setMcid(Integer mcid) {
		this.mcid = mcid;
	}
	 public void setPlace(String place) {
		this.place = place;
	}
	 public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	 public void setQcid(Integer qcid) {
		this.qcid = qcid;
	}
	 public void setQid(Integer qid) {
		this.qid = qid;
	}
	 public void setRecTime(Date recTime) {
		this.recTime = recTime;
	}
	 public void setResetTime(Date resetTime) {
		this.resetTime = resetTime;
	}
	 public void setStartnum(Integer startnum) {
		this.startnum = startnum;
	}
	 public void setType(Integer type) {
		this.type = type;
	}
	 public void setUid(Integer uid) {
		this.uid = uid;
	}
	 public void setWait(String wait) {
		this.wait = wait;
	}
	 public Date getBegintime() {
			return begintime;
		}
	 public Integer getCurqueue() {
		return curqueue;
	}
	 public Integer getEndnum() {
		return endnum;
	}
	 public Date getEndtime() {
		return endtime;
	}
	 public Integer getMaxqueue() {
		return maxqueue;
	}
	 public Integer getMcid() {
		return mcid;
	}
	 public String getPlace() {
		return place;
	}
	 public String getPrefix() {
		return prefix;
	}
	 public Integer getQcid() {
		return qcid;
	}
	 public Integer getQid() {
		return qid;
	}
	 /**
	  * Reads recTime even though it is named getTime, so under JavaBeans naming it exposes a
	  * property called time that does not pair with setRecTime.
	  */
	 public Date getTime() {
		return recTime;
	}
	 public Date getResetTime() {
		return resetTime;
	}
	 public Integer getStartnum() {
		return startnum;
	}
	 public Integer getType() {
		return type;
	}
	 public Integer getUid() {
		return uid;
	}
	 public String getWait() {
		return wait;
	}
	
}

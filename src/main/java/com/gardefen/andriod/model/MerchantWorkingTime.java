/*
 * Holds a merchant's opening window as two Dates, and also gives each one as an HH:mm:ss string.
 */
package com.gardefen.andriod.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MerchantWorkingTime {
	String mcid;
	Date   endtime;
	Date   begintime;
	public void setMcid(String mcid) {
		this.mcid = mcid;
	}
	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
	public void setBegintime(Date begintime) {
		this.begintime = begintime;
	}
	
	public String getMcid() {
		return mcid;
	}
	public Date getEndtime() {
		return endtime;
	}
	public Date getBegintime() {
		return begintime;
	}
	/**
	 * Builds a new formatter on each call in the default time zone, so 2:05:09 pm comes out as
	 * 14:05:09; endtime must be set first, because formatting a null Date throws
	 * NullPointerException.
	 */
	public String getEndtimestr() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(endtime);
		return time;
	}
	public String getBegintimestr() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String time = sdf.format(begintime);
		return time;
	}

}

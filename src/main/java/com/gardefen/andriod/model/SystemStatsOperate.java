/*
 * Collects six string fields of one operation record and joins the non-empty ones into a
 * comma-separated line through getSystemStr.
 */
package com.gardefen.andriod.model;

public class SystemStatsOperate {
	String type;
	String vid;
	String username;
	String merchantID;
	String otherid;
	String createtime;
	/**
	 * Joins fields in the order type, username, createtime, merchantID, vid, otherid, skipping any
	 * that are null or empty. The first two add a trailing comma and the last three a leading one,
	 * so type "1", username "u", createtime "t" and merchantID "m" give "1,u,t,m". With createtime
	 * empty the result is "1,u,,m", and with only type set it is "1,".
	 */
	public String getSystemStr(){
		String str = "";
		if(type!=null&&!type.equals("")){
			str=str+type+",";
		}
		if(username!=null&&!username.equals("")){
			str=str+username+",";
		}
		if(createtime!=null&&!createtime.equals("")){
			str=str+createtime;
		}
		if(merchantID!=null&&!merchantID.equals("")){
			str=str+","+merchantID;
		}
		if(vid!=null&&!vid.equals("")){
			str=str+","+vid;
		}
		if(otherid!=null&&!otherid.equals("")){
			str=str+","+otherid;
		}
		return str;
	}

	public void setType(String type) {
		this.type = type;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}
	public void setOtherid(String otherid) {
		this.otherid = otherid;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getType() {
		return type;
	}
	public String getVid() {
		return vid;
	}
	public String getUsername() {
		return username;
	}
	public String getMerchantID() {
		return merchantID;
	}
	public String getOtherid() {
		return otherid;
	}
	public String getCreatetime() {
		return createtime;
	}

}

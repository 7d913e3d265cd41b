/*
 * Serializable bean for one user gift: seventeen fields with plain accessors, turned into an XML
 * element by toString(). toString() walks the static labels array and a values array built in the
 * same order. It writes one child element for each value that is set.
 */
package com.gardefen.andriod.ar.activity;

import java.io.Serializable;
import java.util.Date;

import com.cyraria.openfire.model.ModelUtil;

/**
 * 用户礼品 (dw:user:game): 收到的 (tuid 为送礼人) 与送出的 (tuid 为空).
 */
public class ArPresents implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "mgid", "ugid", "gid", "gname", "pic", "bigpic", "mname", "uid", "username", "rname", "prize", "customContent", "customImage", "tuid", "tusername", "time", "useTime" };

	private Integer mgid; // 商户礼品ID
	private Integer ugid; // 用户礼品ID
	private Integer gid; // 礼品ID
	private String gname; // 礼品名称
	private String pic; // 图片
	private String bigpic; // 大图
	private String mname; // 商户名称
	private Integer uid; // 用户ID
	private String username; // 用户名
	private String rname; // 收礼人
	private Double prize; // 价格
	private String customContent; // 定制内容
	private String customImage; // 定制图片
	private Integer tuid; // 送礼人ID
	private String tusername; // 送礼人
	private Date time; // 时间
	private Date useTime; // 使用时间

	public Integer getMgid() {
		return mgid;
	}

	public void setMgid(Integer mgid) {
		this.mgid = mgid;
	}

	public Integer getUgid() {
		return ugid;
	}

	public void setUgid(Integer ugid) {
		this.ugid = ugid;
	}

	public Integer getGid() {
		return gid;
	}

	public void setGid(Integer gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBigpic() {
		return bigpic;
	}

	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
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

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public Double getPrize() {
		return prize;
	}

	public void setPrize(Double prize) {
		this.prize = prize;
	}

	public String getCustomContent() {
		return customContent;
	}

	public void setCustomContent(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomImage() {
		return customImage;
	}

	public void setCustomImage(String customImage) {
		this.customImage = customImage;
	}

	public Integer getTuid() {
		return tuid;
	}

	public void setTuid(Integer tuid) {
		this.tuid = tuid;
	}

	public String getTusername() {
		return tusername;
	}

	public void setTusername(String tusername) {
		this.tusername = tusername;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Date getUseTime() {
		return useTime;
	}

	public void setUseTime(Date useTime) {
		this.useTime = useTime;
	}

	/**
	 * The list packets append each entry's toString(), so it gives the XML form:
	 * &lt;usergame&gt; with one element per non-empty field, text in CDATA, dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Must list the fields in the same order as labels, because the loop pairs them by index.
		// A new field has to go at the same place in both arrays.
		Object[] values = { mgid, ugid, gid, gname, pic, bigpic, mname, uid, username, rname, prize, customContent, customImage, tuid, tusername, time, useTime };
		sb.append("<usergame>");
		for (int i = 0; i < labels.length; i++) {
			// Null and empty values are left out.
			if (values[i] != null && !"".equals(values[i])) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// Only String values are wrapped in CDATA. Integer, Double and Date values go
				// through ModelUtil.toString unwrapped. The "" check can match only Strings, so a
				// zero number is still written. With only gid and gname set, the output holds a
				// gid element, then a gname element with its text in CDATA.
				if (values[i] instanceof String) {
					sb.append("<![CDATA[");
					sb.append(ModelUtil.toString(values[i]));
					sb.append("]]>");
				} else
					sb.append(ModelUtil.toString(values[i]));
				sb.append("</");
				sb.append(labels[i]);
				sb.append(">");
			}
		}
		sb.append("</usergame>");
		return sb.toString();
	}
}

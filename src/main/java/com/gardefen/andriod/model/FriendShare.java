/*
 * Holds one membership-card share record (share id, sharer id, sharer name and share time) and
 * renders it as a <share> XML element through toString. toString gathers the field values into an
 * array in the same order as labels. The two must change together, so adding a field means adding
 * its label at the same index.
 */
package com.gardefen.andriod.model;

import java.io.Serializable;
import java.util.Date;

import com.cyraria.openfire.model.ModelUtil;

/**
 * 会员卡分享记录 (dw:share).
 */
public class FriendShare implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the XML form, index-aligned with the values array there.
	 */
	private static String[] labels = { "sid", "suid", "username", "time" };

	private Integer sid; // 分享ID
	private Integer suid; // 分享人ID
	private String username; // 分享人
	private Date time; // 分享时间

	public Integer getSid() {
		return sid;
	}

	public void setSid(Integer sid) {
		this.sid = sid;
	}

	public Integer getSuid() {
		return suid;
	}

	public void setSuid(Integer suid) {
		this.suid = suid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * The list packets append each entry's toString(), so it gives the XML form:
	 * &lt;share&gt; with one element per non-empty field, text in CDATA, dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Object[] values = { sid, suid, username, time };
		sb.append("<share>");
		for (int i = 0; i < labels.length; i++) {
			// Null and empty values are left out.
			if (values[i] != null && !"".equals(values[i])) {
				sb.append("<");
				sb.append(labels[i] + ">");
				// Only Strings are wrapped in CDATA, while the Integers and the Date go through
				// ModelUtil.toString unwrapped. With only sid and username set, the result is
				// <share><sid>…</sid><username><![CDATA[…]]></username></share>.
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
		sb.append("</share>");
		return sb.toString();
	}
}

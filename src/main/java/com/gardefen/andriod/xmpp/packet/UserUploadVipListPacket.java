/*
 * Holds UserUploadVip entries and an upvid string, but only the entries are serialized: each one's
 * toString goes inside userUploadVips under a dw:user:upload:vip query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.UserUploadVip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户上传VIP列表
 */
public class UserUploadVipListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 6970255551463704029L;
	private final List<UserUploadVip> uploadVipList = new ArrayList<UserUploadVip>();

	/**
	 * Passed only through setUpvid and getUpvid; getChildElementXML never writes it.
	 */
	private String upvid;

	public void setUpvid(String upvid) {
		this.upvid = upvid;
	}

	public String getUpvid() {
		return upvid;
	}

	public void addUserUploadVip(UserUploadVip entry) {
		uploadVipList.add(entry);
	}

	public List<UserUploadVip> getUploadVipList() {
		return uploadVipList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:upload:vip\" ");
		buf.append(">");
		// With no entries the query holds an empty userUploadVips pair.
		synchronized (uploadVipList) {
			buf.append("<userUploadVips>");
			for (UserUploadVip entry : uploadVipList) {
				buf.append(entry.toString());
			}
			buf.append("</userUploadVips>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

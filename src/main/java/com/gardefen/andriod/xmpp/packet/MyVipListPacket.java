/*
 * Holds UserVip entries and writes each entry's toString, in insertion order, inside userVips
 * under a dw:user:vip query; an empty list still yields an empty userVips pair.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.UserVip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户的VIP列表
 */
public class MyVipListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 6559106538735035501L;
	private final List<UserVip> userVipList = new ArrayList<UserVip>();

	public void addUserVip(UserVip entry) {
		userVipList.add(entry);
	}

	public List<UserVip> getUserVipList() {
		return userVipList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:vip\" ");
		buf.append(">");
		// The lock is on the list object itself, so it only holds off code that also synchronizes
		// on this list while the entries are written.
		synchronized (userVipList) {
			buf.append("<userVips>");
			for (UserVip entry : userVipList) {
				buf.append(entry.toString());
			}
			buf.append("</userVips>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

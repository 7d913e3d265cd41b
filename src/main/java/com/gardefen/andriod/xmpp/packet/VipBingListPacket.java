/*
 * Holds UserVip entries filled by VipBingListIQProvider and writes each one's toString inside
 * userVips under a dw:user:bind:vip query; the layout matches MyVipListPacket apart from the
 * namespace.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.UserVip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户已绑定VIP列表
 */
public class VipBingListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 181243346960448310L;
	private final List<UserVip> userVipList = new ArrayList<UserVip>();

	/**
	 * VipBingListIQProvider calls this once for each closed userVip element.
	 */
	public void addUserVip(UserVip entry) {
		userVipList.add(entry);
	}

	public List<UserVip> getUserVipList() {
		return userVipList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:bind:vip\" ");
		buf.append(">");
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

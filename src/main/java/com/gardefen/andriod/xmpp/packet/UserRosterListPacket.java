/*
 * Holds User roster entries added through addRoster and writes each one's toString inside items
 * under a dw:iq:roster query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户好友列表
 */
public class UserRosterListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 5269825878846794496L;
	private final List<User> rosterList = new ArrayList<User>();

	public void addRoster(User entry) {
		rosterList.add(entry);
	}

	/**
	 * Hands out the same list that is serialized; adding to it directly bypasses addRoster but
	 * still reaches the XML.
	 */
	public List<User> getRosterList() {
		return rosterList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:iq:roster\" ");
		buf.append(">");
		synchronized (rosterList) {
			buf.append("<items>");
			for (User entry : rosterList) {
				buf.append(entry.toString());
			}
			buf.append("</items>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

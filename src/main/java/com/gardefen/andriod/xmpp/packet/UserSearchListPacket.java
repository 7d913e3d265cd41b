/*
 * Collects User search results through addUserList and writes each entry's toString inside users
 * under a dw:user:search query, in the order they were added.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索好友列表
 */
public class UserSearchListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 387634007323172514L;
	private final List<User> userList = new ArrayList<User>();

	public void addUserList(User entry) {
		userList.add(entry);
	}

	public List<User> getUserList() {
		return userList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:search\" ");
		buf.append(">");
		// With no results the query still holds an empty users pair.
		synchronized (userList) {
			buf.append("<users>");
			for (User entry : userList) {
				buf.append(entry.toString());
			}
			buf.append("</users>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

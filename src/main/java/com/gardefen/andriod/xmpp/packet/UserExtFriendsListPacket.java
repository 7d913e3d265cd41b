/*
 * Holds User entries added through addUserExtList and writes each one's toString inside users
 * under a dw:user:ext:friends query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区好友列表
 */
public class UserExtFriendsListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 396733527227024103L;
	private final List<User> userExtList = new ArrayList<User>();

	public void addUserExtList(User entry) {
		userExtList.add(entry);
	}

	public List<User> getUserExtList() {
		return userExtList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:ext:friends\" ");
		buf.append(">");
		synchronized (userExtList) {
			// UserSearchListPacket uses the same users wrapper, so only the query namespace tells
			// the two apart.
			buf.append("<users>");
			for (User entry : userExtList) {
				buf.append(entry.toString());
			}
			buf.append("</users>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

/*
 * Wraps one User and writes its toString inside a dw:user:profile query, leaving the query empty
 * when no user has been set.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.User;

import java.io.Serializable;

/**
 * 用户信息返回实体
 */
public class UserProfilePacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 3875092231609418815L;

	private User user;

	public void setUser(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:profile\" ");
		buf.append(">");
		// Without this check, a missing user would throw when toString is called.
		if (user != null) {
			buf.append(user.toString());
		}
		buf.append("</query>");
		return buf.toString();
	}
}

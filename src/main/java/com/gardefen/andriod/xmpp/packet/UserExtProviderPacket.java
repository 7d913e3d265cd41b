/*
 * UserExtProvider entries go in through addProvider and come out in order, as their toString text,
 * inside userExtProviders under a dw:user:ext:provider query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.UserExtProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户外部服务商
 */
public class UserExtProviderPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 1296364598373986372L;
	/**
	 * No getter is offered, so this list is filled only by addProvider and read only by
	 * getChildElementXML.
	 */
	private final List<UserExtProvider> providerList = new ArrayList<UserExtProvider>();

	public void addProvider(UserExtProvider entry) {
		providerList.add(entry);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:ext:provider\" ");
		buf.append(">");
		synchronized (providerList) {
			buf.append("<userExtProviders>");
			for (UserExtProvider entry : providerList) {
				buf.append(entry.toString());
			}
			buf.append("</userExtProviders>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

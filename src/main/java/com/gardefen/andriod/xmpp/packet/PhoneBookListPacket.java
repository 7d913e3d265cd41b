/*
 * Gathers UserContact entries through addconteactDiscount and writes each one's toString, in
 * insertion order, inside userContacts under a dw:user:contact query; getUserContactDiscount
 * returns that same live list.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.UserContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机簿
 */
public class PhoneBookListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 2025452678420070788L;
	private final List<UserContact> userContactList = new ArrayList<UserContact>();

	public void addconteactDiscount(UserContact entry) {
		userContactList.add(entry);
	}

	public List<UserContact> getUserContactDiscount() {
		return userContactList;
	}

	@Override
	public String getChildElementXML() {
		// With no contacts the result is the query element wrapping an empty userContacts pair.
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:contact\" ");
		buf.append(">");
		synchronized (userContactList) {
			buf.append("<userContacts>");
			for (UserContact entry : userContactList) {
				buf.append(entry.toString());
			}
			buf.append("</userContacts>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

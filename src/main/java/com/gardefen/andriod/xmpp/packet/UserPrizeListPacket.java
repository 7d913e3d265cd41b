/*
 * Collects UserPrize entries and writes each one's toString, in insertion order, inside userPrizes
 * under a dw:user:prize query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.UserPrize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已领奖列表
 */
public class UserPrizeListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 6217223653051782353L;
	private final List<UserPrize> userPrizeList = new ArrayList<UserPrize>();

	public void addUserPrize(UserPrize entry) {
		userPrizeList.add(entry);
	}

	/**
	 * Returns the live list that addUserPrize fills and getChildElementXML reads.
	 */
	public List<UserPrize> getaddUserPrize() {
		return userPrizeList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:prize\" ");
		buf.append(">");
		// An empty list still produces an empty userPrizes pair.
		synchronized (userPrizeList) {
			buf.append("<userPrizes>");
			for (UserPrize entry : userPrizeList) {
				buf.append(entry.toString());
			}
			buf.append("</userPrizes>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

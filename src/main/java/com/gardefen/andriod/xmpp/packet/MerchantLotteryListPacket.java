/*
 * Collects UserPrize entries and serializes them as a dw:user:prized query containing a userPrizes
 * element, in insertion order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.UserPrize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MerchantLotteryListPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = -3229580558562889806L;

	private final List<UserPrize> userPrize = new ArrayList<UserPrize>();

	public void addUserPrize(UserPrize lottery) {
		userPrize.add(lottery);
	}

	public List<UserPrize> getaddUserPrize() {
		return userPrize;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:prized\" ");
		buf.append(">");
		synchronized (userPrize) {
			buf.append("<userPrizes>");
			for (UserPrize entry : userPrize) {
				// Entries are rendered through toString rather than toXML, so this output follows
				// UserPrize.toString, and each entry must be non-null.
				buf.append(entry.toString());
			}
			buf.append("</userPrizes>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

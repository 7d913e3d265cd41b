/*
 * Gathers ArMerchantgames entries and serializes them as the IQ child: a dw:merchant:game query
 * containing a merchantgames element, with each entry's toString output appended in insertion
 * order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.gardefen.andriod.ar.activity.ArMerchantgames;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArMerchantGamePacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = 8249036099865330631L;
	private final List<ArMerchantgames> merchantgameList = new ArrayList<ArMerchantgames>();

	public void addMerchantgames(ArMerchantgames merchantgames) {
		merchantgameList.add(merchantgames);
	}

	public List<ArMerchantgames> getMerchantgamesList() {
		return merchantgameList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant:game\" ");
		buf.append(">");
		// The loop holds the list's monitor, which only excludes writers that also lock this same
		// list. An empty list still yields an empty merchantgames element.
		synchronized (merchantgameList) {
			buf.append("<merchantgames>");
			for (ArMerchantgames entry : merchantgameList) {
				buf.append(entry.toString());
			}
			buf.append("</merchantgames>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

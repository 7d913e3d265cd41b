/*
 * Collects Merchant entries and serializes them as a dw:vip:union:relation query with a merchants
 * element holding each merchant's toString output, in the order added.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Merchant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联合商家列表
 */
public class MerchantUnionsListPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = -581579016468402312L;
	private final List<Merchant> merchantUnionsList = new ArrayList<Merchant>();

	public void addMerchant(Merchant merchant) {
		merchantUnionsList.add(merchant);
	}

	public List<Merchant> getMerchantList() {
		return merchantUnionsList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		// The output layout matches MerchantUnionListPacket's exactly. With an empty list the
		// result is an empty merchants element inside the query.
		buf.append("<query xmlns=\"dw:vip:union:relation\" ");
		buf.append(">");
		synchronized (merchantUnionsList) {
			buf.append("<merchants>");
			for (Merchant entry : merchantUnionsList) {
				buf.append(entry.toString());
			}
			buf.append("</merchants>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

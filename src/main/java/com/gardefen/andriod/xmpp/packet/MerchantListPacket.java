/*
 * Collects Merchant entries and renders them as a dw:merchant query holding a merchants element
 * with each merchant's toString output, in insertion order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Merchant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MerchantListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 8249036099865330631L;
	private final List<Merchant> merchantList = new ArrayList<Merchant>();

	public void addMerchant(Merchant merchant) {
		merchantList.add(merchant);
	}

	/**
	 * Returns the live list, not a copy, so changes through it appear in the next serialization.
	 */
	public List<Merchant> getMerchantList() {
		return merchantList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant\" ");
		buf.append(">");
		synchronized (merchantList) {
			buf.append("<merchants>");
			for (Merchant entry : merchantList) {
				buf.append(entry.toString());
			}
			buf.append("</merchants>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

/*
 * Collects MerchanQueue entries and renders them as a dw:merchant:queue query containing a queues
 * element with each entry's toString output, in insertion order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.gardefen.andriod.model.MerchanQueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MerchantQueuePackert extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = 8249036099865330631L;
	private final List<MerchanQueue> merchantqueueList = new ArrayList<MerchanQueue>();

	/**
	 * Despite its name, this method takes a MerchanQueue entry, and the entry must be non-null for
	 * serialization.
	 */
	public void addMerchant(MerchanQueue merchant) {
		merchantqueueList.add(merchant);
	}

	/**
	 * Returns the live queue list, not a copy.
	 */
	public List<MerchanQueue> getMerchantList() {
		return merchantqueueList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant:queue\" ");
		buf.append(">");
		synchronized (merchantqueueList) {
			buf.append("<queues>");
			for (MerchanQueue entry : merchantqueueList) {
				buf.append(entry.toString());
			}
			buf.append("</queues>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

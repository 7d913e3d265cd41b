/*
 * Collects Merchant entries and serializes them as a dw:vip:union:relation query with a merchants
 * element holding each merchant's toString output, in insertion order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Merchant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回去商家是否有关联同盟关系
 */
public class MerchantUnionListPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = 7954411628210517770L;
	private final List<Merchant> merchantUnionList = new ArrayList<Merchant>();

	public void addMerchant(Merchant merchant) {
		merchantUnionList.add(merchant);
	}

	public List<Merchant> getMerchantList() {
		return merchantUnionList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		// The namespace and merchants wrapper are the same as MerchantUnionsListPacket's, so the
		// child XML alone does not show which of the two classes produced it.
		buf.append("<query xmlns=\"dw:vip:union:relation\" ");
		buf.append(">");
		synchronized (merchantUnionList) {
			buf.append("<merchants>");
			for (Merchant entry : merchantUnionList) {
				buf.append(entry.toString());
			}
			buf.append("</merchants>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

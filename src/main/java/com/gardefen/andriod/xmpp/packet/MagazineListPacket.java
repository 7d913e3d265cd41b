/*
 * Collects MerchantMagazine entries and serializes them as a dw:merchant:magazine query whose
 * MerchantMagazines element holds each entry's toString output, in insertion order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.MerchantMagazine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MagazineListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 6718951092410374689L;
	private final List<MerchantMagazine> MerchantMagazine = new ArrayList<MerchantMagazine>();;

	public void addMerchantMagazine(MerchantMagazine merchantagezine) {
		MerchantMagazine.add(merchantagezine);
	}

	public List<MerchantMagazine> getmerchantMafazine() {
		return MerchantMagazine;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant:magazine\" ");
		buf.append(">");
		synchronized (MerchantMagazine) {
			buf.append("<MerchantMagazines>");
			// The first MerchantMagazine is the element type and the second is this list field.
			// Java resolves each by its position in the loop header.
			for (MerchantMagazine entry : MerchantMagazine) {
				buf.append(entry.toString());
			}
			buf.append("</MerchantMagazines>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

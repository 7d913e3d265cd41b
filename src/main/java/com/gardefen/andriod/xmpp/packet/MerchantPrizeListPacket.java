/*
 * Collects Prize entries and renders them as the IQ child: a dw:merchant:prize query with a prizes
 * element holding each prize's toString output, in the order added.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Prize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MerchantPrizeListPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = -4065947861816890694L;

	private final List<Prize> merchantPrizeList = new ArrayList<Prize>();

	public void addPrize(Prize prize) {
		merchantPrizeList.add(prize);
	}

	public List<Prize> getPrizeList() {
		return merchantPrizeList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant:prize\" ");
		buf.append(">");
		// The list's monitor is held while iterating. An empty list yields an empty prizes
		// element.
		synchronized (merchantPrizeList) {
			buf.append("<prizes>");
			for (Prize entry : merchantPrizeList) {
				buf.append(entry.toString());
			}
			buf.append("</prizes>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

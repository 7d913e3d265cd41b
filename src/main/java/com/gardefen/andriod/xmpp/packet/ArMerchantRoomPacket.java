/*
 * Accumulates ArMerchantRoom entries and turns them into the IQ child element: a dw:merchant:room
 * query whose merchantrooms element holds each entry's toString output in the order added.
 */
package com.gardefen.andriod.xmpp.packet;

import com.gardefen.andriod.ar.activity.ArMerchantRoom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArMerchantRoomPacket extends AndroidIQPacket implements
         Serializable {
	
	
	private static final long serialVersionUID = 8249036099865330631L;
	private final List<ArMerchantRoom> merchantRoomList = new ArrayList<ArMerchantRoom>();

	public void addArMerchantRoom(ArMerchantRoom vip) {
		merchantRoomList.add(vip);
	}

	public List<ArMerchantRoom> getMerchantRoomList() {
		return merchantRoomList;
	}
	/**
	 * With no rooms the result is <query xmlns="dw:merchant:room"
	 * ><merchantrooms></merchantrooms></query>, with a space before the first closing bracket.
	 */
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant:room\" ");
		buf.append(">");
		synchronized (merchantRoomList) {
			buf.append("<merchantrooms>");
			for (ArMerchantRoom entry : merchantRoomList) {
				buf.append(entry.toString());
			}
			buf.append("</merchantrooms>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

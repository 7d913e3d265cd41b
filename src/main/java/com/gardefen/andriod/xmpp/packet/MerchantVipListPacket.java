/*
 * Collects Vip entries through addVip and writes them in insertion order, each as its toString
 * output, inside a vips element under a dw:merchant:vip query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Vip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商户的VIP列表
 */
public class MerchantVipListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 4667482334178099758L;
	private final List<Vip> vipList = new ArrayList<Vip>();

	public void addVip(Vip entry) {
		vipList.add(entry);
	}

	/**
	 * This is the live list, so entries added through it directly also appear in the XML.
	 */
	public List<Vip> getVipList() {
		return vipList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant:vip\" ");
		buf.append(">");
		synchronized (vipList) {
			buf.append("<vips>");
			for (Vip entry : vipList) {
				buf.append(entry.toString());
			}
			buf.append("</vips>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

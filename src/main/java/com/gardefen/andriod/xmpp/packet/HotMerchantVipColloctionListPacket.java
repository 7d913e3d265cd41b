/*
 * Collects MerchantHotVip entries and serializes them as a dw:vip:category query with a
 * MerchantHotVips element holding each entry's toString output, in insertion order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.MerchantHotVip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门会员列表集合
 */
public class HotMerchantVipColloctionListPacket extends AndroidIQPacket
		implements Serializable {
	private static final long serialVersionUID = 127688670484842367L;
	private final List<MerchantHotVip> HotMercahntConlloctionvipList = new ArrayList<MerchantHotVip>();

	public void addMerchantHotVip(MerchantHotVip merchantHotVip) {
		HotMercahntConlloctionvipList.add(merchantHotVip);
	}

	public List<MerchantHotVip> getHotMerchantColloctionList() {
		return HotMercahntConlloctionvipList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		// Its element layout matches HotMerchantVipListPacket, so the namespace is the only part
		// of the child XML that differs between the two.
		buf.append("<query xmlns=\"dw:vip:category\" ");
		buf.append(">");
		synchronized (HotMercahntConlloctionvipList) {
			// An empty list still produces an empty MerchantHotVips element.
			buf.append("<MerchantHotVips>");
			for (MerchantHotVip entry : HotMercahntConlloctionvipList) {
				buf.append(entry.toString());
			}
			buf.append("</MerchantHotVips>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

/*
 * Collects MerchantHotVip entries and serializes them as a dw:merchant:hot:vip query with a
 * MerchantHotVips element holding each entry's toString output, in the order added.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.MerchantHotVip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门会员列表
 */
public class HotMerchantVipListPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = 3093927011009026642L;
	private final List<MerchantHotVip> HotMercahntVipList = new ArrayList<MerchantHotVip>();

	public void addMerchantHotVip(MerchantHotVip merchantHotVip) {
		HotMercahntVipList.add(merchantHotVip);
	}

	/**
	 * Returns the live list, not a copy, so entries added through it are serialized as well.
	 */
	public List<MerchantHotVip> getHotMerchantVipList() {
		return HotMercahntVipList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant:hot:vip\" ");
		buf.append(">");
		synchronized (HotMercahntVipList) {
			buf.append("<MerchantHotVips>");
			for (MerchantHotVip entry : HotMercahntVipList) {
				buf.append(entry.toString());
			}
			buf.append("</MerchantHotVips>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

/*
 * Collects Promotion entries and serializes them as a dw:merchant:promotion query whose promotions
 * element holds each entry's toString output, in insertion order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Promotion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商户优惠产品列表
 */
public class MerchantPromotionPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = 4120027636840148815L;
	private final List<Promotion> promotionList = new ArrayList<Promotion>();

	/**
	 * The promotion must be non-null, since serialization calls toString on each entry.
	 */
	public void addPromotion(Promotion promotion) {
		promotionList.add(promotion);
	}

	/**
	 * Returns the live list, so entries added through it are serialized too.
	 */
	public List<Promotion> getPromotionList() {
		return promotionList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant:promotion\" ");
		buf.append(">");
		synchronized (promotionList) {
			buf.append("<promotions>");
			for (Promotion entry : promotionList) {
				buf.append(entry.toString());
			}
			buf.append("</promotions>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

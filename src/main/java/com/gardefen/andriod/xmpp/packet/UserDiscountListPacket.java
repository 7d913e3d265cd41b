/*
 * Collects MerchantDiscount entries and writes them in insertion order, as their toString output,
 * inside merchantDiscounts under a dw:merchant:discount:details query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.MerchantDiscount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户优惠详细
 */
public class UserDiscountListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 8718855443941340199L;
	private final List<MerchantDiscount> userDiscountList = new ArrayList<MerchantDiscount>();

	public void addUserDiscount(MerchantDiscount entry) {
		userDiscountList.add(entry);
	}

	/**
	 * The returned list is the one that gets serialized, so changes made through it show up in
	 * getChildElementXML.
	 */
	public List<MerchantDiscount> getUserDiscountList() {
		return userDiscountList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant:discount:details\" ");
		buf.append(">");
		// The lock covers the whole loop but only excludes code that synchronizes on this same
		// list; addUserDiscount does not take it.
		synchronized (userDiscountList) {
			buf.append("<merchantDiscounts>");
			for (MerchantDiscount entry : userDiscountList) {
				buf.append(entry.toString());
			}
			buf.append("</merchantDiscounts>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

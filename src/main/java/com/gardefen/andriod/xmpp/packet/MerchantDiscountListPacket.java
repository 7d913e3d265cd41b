/*
 * Collects MerchantDiscount entries and serializes them as a dw:merchant:discount query containing
 * a merchantdiscounts element, with each entry's toString output appended in insertion order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.MerchantDiscount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商户的优惠卷列表
 */
public class MerchantDiscountListPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = 3204628898052946747L;
	private final List<MerchantDiscount> merchantDiscountList = new ArrayList<MerchantDiscount>();

	/**
	 * The parameter shares its name with the MerchantDiscount type, so inside this method the name
	 * refers to the argument. The argument must be non-null for serialization.
	 */
	public void addMerchantDiscount(MerchantDiscount MerchantDiscount) {
		merchantDiscountList.add(MerchantDiscount);
	}

	/**
	 * Returns the live list, so additions through it are serialized.
	 */
	public List<MerchantDiscount> getMerchantDiscountList() {
		return merchantDiscountList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant:discount\" ");
		buf.append(">");
		synchronized (merchantDiscountList) {
			buf.append("<merchantdiscounts>");
			for (MerchantDiscount entry : merchantDiscountList) {
				buf.append(entry.toString());
			}
			buf.append("</merchantdiscounts>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

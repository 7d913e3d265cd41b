/*
 * Collects MerchantCategory entries and renders them as the IQ child: a dw:merchant:category query
 * with a merchantcategorys element holding each entry's toString output, in the order added.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.MerchantCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商户类别列表
 */
public class MerchantCategoryListPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = 8249036099865330631L;
	private final List<MerchantCategory> merchantCategoryList = new ArrayList<MerchantCategory>();

	/**
	 * Entries must be non-null, because serialization calls toString on every element.
	 */
	public void addMerchantCategory(MerchantCategory merchantCategory) {
		merchantCategoryList.add(merchantCategory);
	}

	public List<MerchantCategory> getMerchantCategoryList() {
		return merchantCategoryList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:merchant:category\" ");
		buf.append(">");
		// The lock on the list only excludes writers that synchronize on the same list. With no
		// categories the output is an empty merchantcategorys element.
		synchronized (merchantCategoryList) {
			buf.append("<merchantcategorys>");
			for (MerchantCategory entry : merchantCategoryList) {
				buf.append(entry.toString());
			}
			buf.append("</merchantcategorys>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

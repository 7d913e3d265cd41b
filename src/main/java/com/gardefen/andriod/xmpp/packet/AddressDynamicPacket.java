/*
 * Collects Dynamic records and renders them as an IQ child element: a query in the
 * dw:address:dynamic:info namespace holding a dynamics element, with each record's toString output
 * appended in insertion order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Dynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressDynamicPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = -1063575856049165090L;
	private final List<Dynamic> dynamicList = new ArrayList<Dynamic>();

	public void addDynamic(Dynamic dynamic) {
		dynamicList.add(dynamic);
	}

	/**
	 * Returns the live list, so entries added through it also appear in the serialized XML.
	 */
	public List<Dynamic> getDynamicList() {
		return dynamicList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:address:dynamic:info\" ");
		buf.append(">");
		synchronized (dynamicList) {
			buf.append("<dynamics>");
			for (Dynamic entry : dynamicList) {
				buf.append(entry.toString());
			}
			buf.append("</dynamics>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

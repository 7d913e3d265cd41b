/*
 * Gathers ArSymbol entries and renders them as the IQ child: a dw:symbol query holding a symbols
 * element with each entry's toString output in insertion order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.gardefen.andriod.ar.activity.ArSymbol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArSymbolPacket extends AndroidIQPacket implements
      Serializable {
   private static final long serialVersionUID = 8249036099865330631L;
	private final List<ArSymbol> arSymbolList = new ArrayList<ArSymbol>();

	public void addArSymbol(ArSymbol vip) {
		arSymbolList.add(vip);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show up in the next
	 * serialization.
	 */
	public List<ArSymbol> getSymbolList() {
		return arSymbolList;
	}
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:symbol\" ");
		buf.append(">");
		synchronized (arSymbolList) {
			buf.append("<symbols>");
			for (ArSymbol entry : arSymbolList) {
				buf.append(entry.toString());
			}
			buf.append("</symbols>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

/*
 * Provider entries added through addProvider are written in order, each as its toString, inside
 * providers under a dw:system:ext:provider query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Provider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 外部服务商
 */
public class ProviderPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 1974798188678113101L;
	/**
	 * No getter exposes this list, so addProvider is the only way to fill it.
	 */
	private final List<Provider> providerList = new ArrayList<Provider>();

	public void addProvider(Provider entry) {
		providerList.add(entry);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:system:ext:provider\" ");
		buf.append(">");
		synchronized (providerList) {
			buf.append("<providers>");
			for (Provider entry : providerList) {
				buf.append(entry.toString());
			}
			buf.append("</providers>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

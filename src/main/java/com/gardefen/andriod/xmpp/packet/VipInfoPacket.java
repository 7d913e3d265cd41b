/*
 * Wraps a single Vip, set by VipInfoIQProvider, and writes it inside a dw:vip:info query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Vip;

import java.io.Serializable;

/**
 * VIP详细信息返回实体
 */
public class VipInfoPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 1646403725861093874L;

	private Vip vip;

	public void setVip(Vip vip) {
		this.vip = vip;
	}

	public Vip getVip() {
		return vip;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:vip:info\" ");
		buf.append(">");
		if (vip != null) {
			// Uses toXML rather than toString, unlike the other single-entity packets; a null vip
			// leaves the query empty.
			buf.append(vip.toXML());
		}
		buf.append("</query>");
		return buf.toString();
	}
}

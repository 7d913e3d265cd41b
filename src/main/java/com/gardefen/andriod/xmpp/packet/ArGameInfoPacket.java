/*
 * Wraps one ArGameInfo's toXML output in a dw:game:info query element as the IQ child.
 */
package com.gardefen.andriod.xmpp.packet;

import com.gardefen.andriod.ar.activity.ArGameInfo;

import java.io.Serializable;

public class ArGameInfoPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = 401323810019428498L;
	private ArGameInfo gameinfo = new ArGameInfo();

	
	
	public ArGameInfo getArGameInfo() {
		return gameinfo;
	}
	
	/**
	 * The value must be non-null, since getChildElementXML calls toXML on it.
	 */
	public void setArGameInfo(ArGameInfo gameinfo) {
		this.gameinfo = gameinfo;
	}
	
	@Override
	public String getChildElementXML() {
		return "<query xmlns=\"dw:game:info\" >" + gameinfo.toXML() + "</query>";
	}
}

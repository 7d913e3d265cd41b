/*
 * Wraps one UserPrize's toXML output in a dw:user:draw:prize query element as the IQ child.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.UserPrize;

import java.io.Serializable;

public class DrawPrizeListPacket extends AndroidIQPacket implements Serializable {

	private static final long serialVersionUID = 8210783374503417808L;
	private UserPrize userPrize = new UserPrize();

	public UserPrize getUserPrize() {
		return userPrize;
	}
	
	/**
	 * The prize must be non-null, because getChildElementXML calls toXML on it.
	 */
	public void setUserPrize(UserPrize userPrize) {
		this.userPrize=userPrize;
	}
	
	@Override
	public String getChildElementXML() {
		return "<query xmlns=\"dw:user:draw:prize\">" + userPrize.toXML() + "</query>";
	}
}

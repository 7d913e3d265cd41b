/*
 * Base IQ reply shared by every packet below: it carries a success flag, a server message and a
 * numeric sorce value. Its own XML has no child element unless a subclass overrides
 * getChildElementXML.
 */
package com.gardefen.andriod.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;

import java.io.Serializable;

/**
 * 接收用IQ包, 所有返回实体的基类.
 */
public class AndroidIQPacket extends IQ implements Serializable {
	private static final long serialVersionUID = -3151392476410542166L;

	// 超时未收到回复时为false
	private boolean succeed = true;

	private String message;

	/**
	 * ShateListPacket reads this value and writes it as the integral inside its award element.
	 */
	private double sorce;

	public AndroidIQPacket() {
	}

	public boolean isSucceed() {
		return succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public double getSorce() {
		return sorce;
	}

	public void setSorce(double sorce) {
		this.sorce = sorce;
	}

	@Override
	public String getChildElementXML() {
		return null;
	}
}

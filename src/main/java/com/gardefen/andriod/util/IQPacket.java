/*
 * Carries caller-supplied XML as the IQ's child element; until setChildElementXML is called, that
 * child element is null.
 */
package com.gardefen.andriod.util;

import org.jivesoftware.smack.packet.IQ;

/**
 * 发送用IQ包, 子元素XML由调用者给出.
 */
public class IQPacket extends IQ {

	private String childElementXML;

	public void setChildElementXML(String childElementXML) {
		this.childElementXML = childElementXML;
	}

	@Override
	public String getChildElementXML() {
		return childElementXML;
	}
}

/*
 * Writes a vcard-temp element that carries the stored base64 text as PHOTO/BINVAL, instead of the
 * query element the other packets use.
 */
package com.gardefen.andriod.xmpp.packet;

import java.io.Serializable;

/**
 * 用户头像(vCard)返回实体
 */
public class VCardPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = -8019633458264710376L;

	private String image_base64;

	public void setImage_base64(String image_base64) {
		this.image_base64 = image_base64;
	}

	public String getImage_base64() {
		return image_base64;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<vCard xmlns=\"vcard-temp\">");
		if (image_base64 != null) {
			// The string is inserted as is; when image_base64 is null the vCard element is written
			// empty.
			buf.append("<PHOTO><BINVAL>" + image_base64 + "</BINVAL></PHOTO>");
		}
		buf.append("</vCard>");
		return buf.toString();
	}
}

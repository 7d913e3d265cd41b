/*
 * Wraps a single UserBinding and writes its toString inside a dw:user:binding query; with no
 * binding set, the query is written empty.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.UserBinding;

import java.io.Serializable;

/**
 * 用户绑定返回实体
 */
public class UserBindingPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = -4476386532957720112L;

	/**
	 * Stays null until setBinding is called.
	 */
	private UserBinding binding;

	public void setBinding(UserBinding binding) {
		this.binding = binding;
	}

	public UserBinding getBinding() {
		return binding;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:binding\" ");
		buf.append(">");
		if (binding != null) {
			buf.append(binding.toString());
		}
		buf.append("</query>");
		return buf.toString();
	}
}

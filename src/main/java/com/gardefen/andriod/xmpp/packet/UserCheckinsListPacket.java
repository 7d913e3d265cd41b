/*
 * Holds Notice entries and writes each one's toString, in list order, inside notices under a
 * dw:user:notice query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Notice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户签到列表
 */
public class UserCheckinsListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 1584697208576172620L;
	private final List<Notice> checkinsList = new ArrayList<Notice>();

	/**
	 * There is no add method: UserCheckinsListIQProvider fills this live list directly through
	 * this getter.
	 */
	public List<Notice> getCheckinsList() {
		return checkinsList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:notice\" ");
		buf.append(">");
		synchronized (checkinsList) {
			buf.append("<notices>");
			for (Notice entry : checkinsList) {
				buf.append(entry.toString());
			}
			buf.append("</notices>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

/*
 * Notice entries added by VisitorIQProvider through addNotice are written as their toString inside
 * notices under a dw:address:visitor query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Notice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地点的访客列表
 */
public class VisitorListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 501158387070148933L;
	/**
	 * Same entry type and notices wrapper as UserCheckinsListPacket; only the namespace differs.
	 */
	private final List<Notice> noticeList = new ArrayList<Notice>();

	public void addNotice(Notice entry) {
		noticeList.add(entry);
	}

	public List<Notice> getNoticeList() {
		return noticeList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:address:visitor\" ");
		buf.append(">");
		synchronized (noticeList) {
			buf.append("<notices>");
			for (Notice entry : noticeList) {
				buf.append(entry.toString());
			}
			// An empty list still yields an empty notices pair.
			buf.append("</notices>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

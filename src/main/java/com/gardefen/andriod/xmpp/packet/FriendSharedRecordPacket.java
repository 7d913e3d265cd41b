/*
 * Collects FriendShare records and renders them as a dw:share query containing a shares element,
 * with each record's toString output appended in the order added.
 */
package com.gardefen.andriod.xmpp.packet;

import com.gardefen.andriod.model.FriendShare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表分享
 */
public class FriendSharedRecordPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = 1844157416119738425L;
	private final List<FriendShare> recordList = new ArrayList<FriendShare>();

	public void addRecord(FriendShare friendShare) {
		recordList.add(friendShare);
	}

	public List<FriendShare> getRecordList() {
		return recordList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:share\" ");
		buf.append(">");
		// The list's monitor is held for the loop, but this only excludes writers that also
		// synchronize on this list. An empty list gives an empty shares element.
		synchronized (recordList) {
			buf.append("<shares>");
			for (FriendShare entry : recordList) {
				buf.append(entry.toString());
			}
			buf.append("</shares>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

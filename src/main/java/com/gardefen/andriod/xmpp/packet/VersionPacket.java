/*
 * Collects Version entries through addVersionList and writes each one's toString, in order, inside
 * versions under a dw:system:version query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Version;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 版本信息
 */
public class VersionPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 438806617732894416L;
	private final List<Version> versionList = new ArrayList<Version>();

	public void addVersionList(Version entry) {
		versionList.add(entry);
	}

	/**
	 * This is the live list that is serialized, not a snapshot.
	 */
	public List<Version> getVersionList() {
		return versionList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:system:version\" ");
		buf.append(">");
		// With no versions the query holds an empty versions pair.
		synchronized (versionList) {
			buf.append("<versions>");
			for (Version entry : versionList) {
				buf.append(entry.toString());
			}
			buf.append("</versions>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

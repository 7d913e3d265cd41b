/*
 * Collects Recommend entries and emits them as a dw:user:recommend query whose recommends element
 * holds each entry's toString output, in insertion order.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Recommend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友推荐
 */
public class FriendRecommendPacket extends AndroidIQPacket implements
		Serializable {
	private static final long serialVersionUID = 9023031233812738485L;
	private final List<Recommend> friendRecommendList = new ArrayList<Recommend>();

	/**
	 * Each entry must be non-null, because serialization calls toString on it.
	 */
	public void addRecommendVip(Recommend recommend) {
		friendRecommendList.add(recommend);
	}

	/**
	 * Returns the live list, so additions made through it are serialized too.
	 */
	public List<Recommend> getRecommendList() {
		return friendRecommendList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:recommend\" ");
		buf.append(">");
		synchronized (friendRecommendList) {
			buf.append("<recommends>");
			for (Recommend entry : friendRecommendList) {
				buf.append(entry.toString());
			}
			buf.append("</recommends>");
		}
		buf.append("</query>");
		return buf.toString();
	}
}

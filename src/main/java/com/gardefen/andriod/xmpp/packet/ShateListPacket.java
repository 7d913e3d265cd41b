/*
 * Writes the inherited sorce value as an award/integral element, then each Shareset's toString
 * with no wrapper element around them, all under a dw:user:share query.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.Shareset;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享返回实体: 获得的积分(sorce)和分享设置.
 */
public class ShateListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 2318547204367801342L;
	private final List<Shareset> sharesetList = new ArrayList<Shareset>();

	public void addShareset(Shareset shareset) {
		sharesetList.add(shareset);
	}

	public List<Shareset> getSharesetList() {
		return sharesetList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"dw:user:share\" ");
		buf.append(">");
		// The double is concatenated the way Java prints it, so a sorce of 5 is written as 5.0.
		buf.append("<award><integral>" + getSorce() + "</integral></award>");
		synchronized (sharesetList) {
			for (Shareset entry : sharesetList) {
				buf.append(entry.toString());
			}
		}
		buf.append("</query>");
		return buf.toString();
	}
}

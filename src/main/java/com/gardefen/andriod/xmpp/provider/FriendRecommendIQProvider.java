/*
 * Parses recommends into a FriendRecommendPacket: each recommend element becomes a Recommend
 * filled by tag name through XMLBeanUtil and added at its end tag. An award element is handled
 * separately: its integral text goes through SystemUtil.isDouble into setSorce on the packet.
 * Parsing stops at the recommends or query end tag, and then XMLBeanUtil's bean map is cleared.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.FriendRecommendPacket;
import com.cyraria.openfire.model.Recommend;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class FriendRecommendIQProvider extends AndroidIQProvider {
	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		FriendRecommendPacket mp = new FriendRecommendPacket();
		Recommend recommend = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (!parser.getName().equals("recommends")) {
					if (parser.getName().equals("recommend")) {
						recommend = new Recommend();
					} else if (parser.getName().equals("award")) {
						// the award element carries the integral score directly
						parser.next();
						// The integral start tag must be the very next event after award.
						// Whitespace between them gives a TEXT event whose name is null, and the
						// resulting exception makes AndroidIQProvider return an empty packet.
						if (parser.getName().equals("integral")&& parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								mp.setSorce(SystemUtil.isDouble(value));
							}
						}
					} else {
						String tag = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								XMLBeanUtil.setProperty(recommend,SystemUtil.getMethodName("set", tag),value);
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("recommend")) {
					mp.addRecommendVip(recommend);
				}
				if (parser.getName().equals("recommends")) {
					done = true;
				}
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		XMLBeanUtil.clearBeanMap();
		return mp;
	}
}

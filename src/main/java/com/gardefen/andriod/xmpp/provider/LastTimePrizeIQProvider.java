/*
 * Fills the UserCache held by a new CacheListPacket: every element other than userCache is treated
 * as a field name, and its text is passed to the matching setter through XMLBeanUtil.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.CacheListPacket;
import com.cyraria.openfire.model.UserCache;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 上一次缓存更新时间返回实体
 */
public class LastTimePrizeIQProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		CacheListPacket cp = new CacheListPacket();
		UserCache userCache = cp.getUserCache();
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// SystemUtil.getMethodName builds the setter name from "set" and the element name;
				// an element whose next event is not text, such as an empty one, sets nothing.
				if (!parser.getName().equals("userCache")) {
					String key = parser.getName();
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(userCache, SystemUtil.getMethodName("set", key), value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Parsing stops at whichever closing tag comes first, userCache or query.
				if (parser.getName().equals("userCache")) {
					done = true;
				}
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return cp;
	}
}

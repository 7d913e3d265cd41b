/*
 * Builds a UserCheckinsListPacket from a notices list: each notice start creates a fresh Notice,
 * each child element's text is set on it by name through XMLBeanUtil, and each notice end appends
 * it to the packet's live list.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.UserCheckinsListPacket;
import com.cyraria.openfire.model.Notice;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 用户签到列表返回实体 (dw:user:notice): &lt;notices&gt;&lt;notice&gt;...&lt;/notice&gt;&lt;/notices&gt;
 */
public class UserCheckinsListIQProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		UserCheckinsListPacket cp = new UserCheckinsListPacket();
		Notice notice = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (!parser.getName().equals("notices")) {
					if (parser.getName().equals("notice")) {
						notice = new Notice();
					} else {
						String key = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								// SystemUtil.getMethodName builds the setter name from "set" and
								// the element name; elements with no text child set nothing.
								XMLBeanUtil.setProperty(notice, SystemUtil.getMethodName("set", key), value);
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("notice")) {
					cp.getCheckinsList().add(notice);
				}
				// Parsing stops at the end of notices or of query, whichever the parser meets
				// first.
				if (parser.getName().equals("notices")) {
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

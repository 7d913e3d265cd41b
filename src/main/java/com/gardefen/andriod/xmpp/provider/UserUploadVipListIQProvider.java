/*
 * Reads userUploadVip elements into a UserUploadVipListPacket. Each userUploadVip start tag
 * creates a bean, its child elements are set on it by XMLBeanUtil reflection, and the bean is
 * added when the element closes. Parsing ends at the close of userUploadVips, query or message.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.UserUploadVipListPacket;
import com.cyraria.openfire.model.UserUploadVip;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class UserUploadVipListIQProvider extends AndroidIQProvider {
	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		UserUploadVipListPacket mp = new UserUploadVipListPacket();
		UserUploadVip  uploadVip = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (!parser.getName().equals("userUploadVips")) {
					if (parser.getName().equals("userUploadVip")) {
						uploadVip = new UserUploadVip();
						continue;
					}else {
						String key = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							// upvid is also copied onto the packet itself. When several entries
							// carry one, the packet keeps the last value, and each bean still gets
							// its own.
							if ("upvid".equals(key)) {
								mp.setUpvid(value);
							}
							if (value != null) {
								XMLBeanUtil.setProperty(uploadVip,SystemUtil.getMethodName("set", key), value);
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("userUploadVip")) {
					mp.addUserUploadVip(uploadVip);
				}
				if (parser.getName().equals("userUploadVips")) {
					done = true;
				}
				// A message element has no branch of its own, so its text goes to the current bean
				// as a field. Its end tag then stops the parse.
				if (parser.getName().equals("query") || "message".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return mp;
	}
}

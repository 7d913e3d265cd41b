/*
 * Parses a user search reply into a UserSearchListPacket by implementing Smack's IQProvider
 * directly. A message element sets the packet message. Each user element starts a new User bean,
 * its child elements become properties via XMLBeanUtil reflection, and the bean is appended when
 * user closes. Closing users, message or query ends parsing.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.UserSearchListPacket;
import com.cyraria.openfire.model.User;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class UserSearchListIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		boolean done = false;
		UserSearchListPacket userPacket = new UserSearchListPacket();
		User user = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("message")) {
					// A message with text lets the loop reach its end tag, which ends the parse,
					// so users listed after it are not read. An empty message element's end tag is
					// consumed here instead.
					if (parser.next() == XmlPullParser.TEXT) {
						String message = parser.getText();
						userPacket.setMessage(message);
					}
				}else if (!parser.getName().equals("users")) {
					if (parser.getName().equals("user")) {
						user = new User();
						continue;
					}else {
						String key = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								XMLBeanUtil.setProperty(user,SystemUtil.getMethodName("set", key), value);
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Appends the bean for each closing user. A new bean is created only at the next
				// user start tag.
				if (parser.getName().equals("user")) {
					userPacket.addUserList(user);
				}else if (parser.getName().equals("users")) {
					done = true;
				}else if (parser.getName().equals("message")) {
					done = true;
				}else if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return userPacket;
	}
}

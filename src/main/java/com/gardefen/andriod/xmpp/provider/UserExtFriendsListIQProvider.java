/*
 * Parses a user list reply into a UserExtFriendsListPacket by implementing Smack's IQProvider
 * directly. A message element sets the packet message. Each user element starts a new User bean,
 * its child elements become properties through XMLBeanUtil reflection, and the bean is appended
 * when user closes. Closing users, message or query ends parsing.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.UserExtFriendsListPacket;
import com.cyraria.openfire.model.User;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class UserExtFriendsListIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		boolean done = false;
		UserExtFriendsListPacket userExtPacket = new UserExtFriendsListPacket();
		User user = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("message")) {
					// When message has text, its end tag is read by the next loop pass and ends
					// the parse, so users placed after a message are not read. An empty message
					// element's end tag is consumed here instead, and parsing goes on.
					if (parser.next() == XmlPullParser.TEXT) {
						String message = parser.getText();
						userExtPacket.setMessage(message);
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
				if (parser.getName().equals("user")) {
					userExtPacket.addUserExtList(user);
				}else if (parser.getName().equals("users")) {
					done = true;
				}else if (parser.getName().equals("message")) {
					done = true;
				}else if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return userExtPacket;
	}
}

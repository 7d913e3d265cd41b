/*
 * Turns a roster reply into a UserRosterListPacket of User beans. Each bean is built from an
 * item's attributes rather than from child elements, and it is added when item closes. The end of
 * query stops the loop.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.xmpp.packet.UserRosterListPacket;
import com.cyraria.openfire.model.User;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 用户好友列表返回实体
 */
public class UserRosterListIQProvider extends AndroidIQProvider{

	@Override
	public IQ process(XmlPullParser parser) throws Exception {

		boolean done = false;
		UserRosterListPacket np = new UserRosterListPacket();
		User user = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					user = new User();
					String jid = parser.getAttributeValue("", "jid");
					// The username is the part of the jid before the first @. For example,
					// u1@server gives u1.
					user.setUsername(jid.split("@")[0]);

					String nikename = parser.getAttributeValue("", "name");
					if (nikename != null) {
						user.setName(nikename);
					}
					String ask = parser.getAttributeValue("", "ask");
					// A pending subscribe overrides any name attribute, so such a contact is shown
					// as wait.
					if (ask != null && ask.equals("subscribe")) {
						user.setName("wait");
					}
					// Falls back to the username when neither name nor ask gave a non-empty name.
					if (user.getName() == null
							|| user.getName().equals("")) {
						user.setName(jid.split("@")[0]);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {

				if (parser.getName().equals("item")) {
					np.addRoster(user);
				}
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return np;
	}
}

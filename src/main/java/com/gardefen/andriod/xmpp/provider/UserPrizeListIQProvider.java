/*
 * Builds a UserPrizeListPacket from the userPrize elements in a reply. Each userPrize start tag
 * creates a UserPrize bean, its child elements are set by XMLBeanUtil reflection, and the bean is
 * added at its end tag. Parsing ends at the close of userPrizes or query, and the list packet is
 * returned.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.UserPrizeListPacket;
import com.cyraria.openfire.model.UserPrize;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class UserPrizeListIQProvider extends AndroidIQProvider {
	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		// Replaces the list packet as the result only if the query end branch assigns it.
		// Otherwise the value stays null and uzp is returned.
		AndroidIQPacket setReturnPacket = null;
		UserPrizeListPacket uzp = new UserPrizeListPacket();
		UserPrize userPrize = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {

				// The userPrizes wrapper is skipped so that it is not read as a field.
				if (!parser.getName().equals("userPrizes")) {
					if (parser.getName().equals("userPrize")) {
						userPrize = new UserPrize();
						continue;
					}else {
						String key = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								XMLBeanUtil.setProperty(userPrize,SystemUtil.getMethodName("set", key), value);
							}
						}
					}
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				// These three checks are separate ifs, but any one tag name matches at most one of
				// them.
				if (parser.getName().equals("userPrize")) {
					uzp.addUserPrize(userPrize);
				}
				if (parser.getName().equals("userPrizes")) {
					done = true;
				}
				if (parser.getName().equals("query")) {
					done = true;
					if (uzp == null) {
						setReturnPacket = new AndroidIQPacket();
					}
				}
			}
		}
		if (setReturnPacket == null) {
			setReturnPacket = uzp;
		}
		return setReturnPacket;
	}
}

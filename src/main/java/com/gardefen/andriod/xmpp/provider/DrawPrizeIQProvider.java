/*
 * Reads one userPrize element into a DrawPrizeListPacket. The UserPrize is attached to the packet
 * as soon as its start tag appears, so the fields set afterwards through XMLBeanUtil fill the
 * object the packet already holds. The userPrize end tag ends parsing, so any later userPrize is
 * not read.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.DrawPrizeListPacket;
import com.cyraria.openfire.model.UserPrize;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class DrawPrizeIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		DrawPrizeListPacket mp = new DrawPrizeListPacket();
		UserPrize userprize=null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("userPrize")) {
					userprize=new UserPrize();
					mp.setUserPrize(userprize);
				} else {
					String tag = parser.getName();
					// Text is taken only when it directly follows the field's start tag.
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(userprize, SystemUtil.getMethodName("set", tag), value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("userPrize")) {
					done = true;
				}

				if (parser.getName().equals("query")) {
					done = true;
				}

			}
		}
		return mp;
	}
}

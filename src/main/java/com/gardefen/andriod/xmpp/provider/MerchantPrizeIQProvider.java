/*
 * Parses prize elements into Prize objects collected in a MerchantPrizeListPacket. A prize start
 * tag creates the object, and its child elements' text is set through XMLBeanUtil.setProperty
 * using a name built from "set" and the tag. The prize end tag adds it to the packet.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.MerchantPrizeListPacket;
import com.cyraria.openfire.model.Prize;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MerchantPrizeIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		MerchantPrizeListPacket mp = new MerchantPrizeListPacket();
		Prize prize = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// The prizes wrapper is matched so that it is not handed to setProperty as a
				// field.
				if (parser.getName().equals("prizes")) {

				} else if (parser.getName().equals("prize")) {
					prize = new Prize();
				} else {
					String name = parser.getName();
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(
									prize,
									SystemUtil.getMethodName("set",
											name), value);
						}
					}
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("prize")) {
					mp.addPrize(prize);
				}
				// Reading stops at the closing prizes tag, or at query when the response ends
				// first.
				if (parser.getName().equals("prizes")) {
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

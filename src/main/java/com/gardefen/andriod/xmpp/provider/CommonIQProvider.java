/*
 * Parses a reply into a plain AndroidIQPacket and keeps only the text of message elements.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 通用返回实体: 只取message的内容.
 */
public class CommonIQProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		AndroidIQPacket iq = new AndroidIQPacket();
		boolean done = false;
		while (!done) {
			// Reads until the closing query tag and skips every other element; if several message
			// elements appear, the last text wins.
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("message")) {
					if (parser.next() == XmlPullParser.TEXT) {
						iq.setMessage(parser.getText());
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return iq;
	}
}

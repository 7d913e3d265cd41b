/*
 * Joins the text of every result element inside query into one string and returns it as the
 * message of a plain AndroidIQPacket. A reply without any result element gives an empty message.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class SystemStatusOperateIQProvider extends AndroidIQProvider {
	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		StringBuffer message = new StringBuffer();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("result")) {
					// nextText leaves the parser on result's end tag, so the loop's next event
					// comes after the element.
					String value = parser.nextText();
					message.append(value);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		AndroidIQPacket iq = new AndroidIQPacket();
		iq.setMessage(message.toString());
		
		return iq;
	}
}

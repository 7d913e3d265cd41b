/*
 * Parses a providers response into a ProviderPacket, which holds an optional message string and a
 * list of Provider objects. Each provider start tag creates a Provider, child element text fills
 * it through XMLBeanUtil.setProperty, and its end tag adds it. The loop ends at the closing
 * providers, message or query tag.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.ProviderPacket;
import com.cyraria.openfire.model.Provider;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class ProviderIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		ProviderPacket providerPacket = new ProviderPacket();
		Provider provider = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// The message text is stored on the packet itself, not on a Provider.
				if (parser.getName().equals("message")) {
					 // Taking the text here means the next loop step reads the message end tag,
					 // which stops parsing. For example, <message>ok</message> sets "ok", and any
					 // providers after it are not read.
					 if (parser.next() == XmlPullParser.TEXT) {
							String message = parser.getText();
							providerPacket.setMessage(message);
						}
				}else if (parser.getName().equals("providers")) {

				} else if (parser.getName().equals("provider")) {
					provider = new Provider();
				} else {
					String name = parser.getName();
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(
									provider,
									SystemUtil.getMethodName("set",
											name), value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// End tags are tested in an else-if chain, and only the four listed names have any
				// effect.
				if (parser.getName().equals("provider")) {
					providerPacket.addProvider(provider);
				} else if (parser.getName().equals("providers")) {
					done = true;
				} else if (parser.getName().equals("message")) {
					done = true;
				} else if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return providerPacket;
	}

}

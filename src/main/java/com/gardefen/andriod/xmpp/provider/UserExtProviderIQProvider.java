/*
 * Reads a reply listing userExtProvider elements into a UserExtProviderPacket. A message element
 * sets the packet message. Each userExtProvider start tag begins a new UserExtProvider bean, its
 * child elements are set on it by XMLBeanUtil reflection, and the bean is added at its end tag.
 * The end of userExtProviders, message or query stops parsing.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.UserExtProviderPacket;
import com.cyraria.openfire.model.UserExtProvider;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class UserExtProviderIQProvider extends AndroidIQProvider {
	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		UserExtProviderPacket providerPacket = new UserExtProviderPacket();
		UserExtProvider provider = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("message")) {
					// A message with text lets the loop see its end tag, which ends the parse. Any
					// providers listed after the message are therefore not read.
					if (parser.next() == XmlPullParser.TEXT) {
						String message = parser.getText();
						providerPacket.setMessage(message);
					}
				}else if (!parser.getName().equals("userExtProviders")) {
					if (parser.getName().equals("userExtProvider")) {
						provider = new UserExtProvider();
						continue;
					}else {
						// The element name becomes the setter name. A field that appears before
						// any userExtProvider is passed with a null bean.
						String key = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								XMLBeanUtil.setProperty(provider,SystemUtil.getMethodName("set", key), value);
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Adds the current bean once per closing tag. The bean is only replaced at the
				// next start tag, so every field must sit inside its own element.
				if (parser.getName().equals("userExtProvider")) {
					providerPacket.addProvider(provider);
				}else if (parser.getName().equals("userExtProviders")) {
					done = true;
				}else if (parser.getName().equals("message")) {
					done = true;
				}else if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return providerPacket;
	}
}

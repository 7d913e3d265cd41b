/*
 * Reads a reply with an optional message and one userBinding element into a UserBindingPacket. The
 * UserBinding bean is attached to the packet as soon as its start tag appears, so later child
 * elements fill it in place through XMLBeanUtil reflection. Only the end of query stops the loop.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.UserBindingPacket;
import com.cyraria.openfire.model.UserBinding;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class UserBindingIQProvider extends AndroidIQProvider {
	@Override
	IQ process(XmlPullParser parser) throws Exception {
		UserBindingPacket ubp = new UserBindingPacket();
		UserBinding binding = null;
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("message")) {
					if (parser.next() == XmlPullParser.TEXT) {
						String message = parser.getText();
						ubp.setMessage(message);
					}
				}else if (parser.getName().equals("userBinding")) {
					binding = new UserBinding();
					ubp.setBinding(binding);
					continue;
				}else {
					// Any other start tag is treated as a bean field. If its next event is not
					// text, as with an empty element, the field is skipped and its end tag is
					// consumed here.
					String key = parser.getName();
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(binding,SystemUtil.getMethodName("set", key), value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		// Clears XMLBeanUtil's shared bean map after the whole reply has been read.
		XMLBeanUtil.clearBeanMap();
		return ubp;
	}
}

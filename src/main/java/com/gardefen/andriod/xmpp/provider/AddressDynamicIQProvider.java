/*
 * Reads a dynamics list from an IQ reply into an AddressDynamicPacket by pulling XML events one at
 * a time. Each dynamic start tag opens a new Dynamic, each other child's text is set on it by name
 * through XMLBeanUtil, and each dynamic end tag appends it. This class implements IQProvider
 * directly, so parse errors reach the caller rather than becoming an empty packet.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.AddressDynamicPacket;
import com.cyraria.openfire.model.Dynamic;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class AddressDynamicIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		boolean done = false;
		AddressDynamicPacket adp = new AddressDynamicPacket();
		Dynamic d = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// The container tag itself is skipped so that its start is not treated as a field.
				if (!parser.getName().equals("dynamics")) {
					if (parser.getName().equals("dynamic")) {
						d = new Dynamic();
					} else {
						String tag = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								XMLBeanUtil.setProperty(d, SystemUtil.getMethodName("set", tag), value);
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if(parser.getName().equals("dynamic")){
					adp.addDynamic(d);
				}
				if (parser.getName().equals("dynamics")) {
					done = true;
				}
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return adp;
	}
	
}

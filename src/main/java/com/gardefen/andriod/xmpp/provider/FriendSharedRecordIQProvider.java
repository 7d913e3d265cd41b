/*
 * Collects share elements into a FriendSharedRecordPacket. Each share start tag creates a
 * FriendShare, child text is applied to it by name through XMLBeanUtil, and the share end tag adds
 * it with addRecord. The shares or query end tag ends the loop, and then XMLBeanUtil's bean map is
 * cleared.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.model.FriendShare;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.FriendSharedRecordPacket;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class FriendSharedRecordIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		FriendSharedRecordPacket pp = new FriendSharedRecordPacket();
		FriendShare fs = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// The shares container is skipped so that its start tag does not count as a field.
				if (!parser.getName().equals("shares")) {
					if (parser.getName().equals("share")) {
						fs = new FriendShare();
					} else {
						String tag = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								XMLBeanUtil.setProperty(fs, SystemUtil.getMethodName("set", tag), value);
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("share")) {
					pp.addRecord(fs);
				}
				if (parser.getName().equals("shares")) {
					done = true;
				}
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		XMLBeanUtil.clearBeanMap();
		return pp;
	}

}

/*
 * Parses a bound-VIP reply into a VipBingListPacket: message text goes to setMessage, each userVip
 * start creates a UserVip, its child elements are set by name through XMLBeanUtil, and each
 * userVip end adds it through addUserVip.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.VipBingListPacket;
import com.cyraria.openfire.model.UserVip;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 用户已绑定VIP列表返回实体
 */
public class VipBingListIQProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		VipBingListPacket mp = new VipBingListPacket();
		UserVip userVip = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("message")) {
					if (parser.next() == XmlPullParser.TEXT) {
						mp.setMessage(parser.getText());
					}
				} else if (parser.getName().equals("userVips")) {

				} else if (parser.getName().equals("userVip")) {
					userVip = new UserVip();
				} else {
					// The userVips wrapper has its own empty branch above, so it is never treated
					// here as a field name.
					String name = parser.getName();
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(userVip,
									SystemUtil.getMethodName("set", name), value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("userVip")) {
					mp.addUserVip(userVip);
				}
				// Parsing ends at the close of userVips or of query, so nothing after userVips is
				// read.
				if (parser.getName().equals("userVips")) {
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

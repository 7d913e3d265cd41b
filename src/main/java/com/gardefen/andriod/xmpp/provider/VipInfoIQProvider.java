/*
 * Parses a VIP detail reply into a VipInfoPacket. Message text goes to setMessage, and a vip start
 * creates a Vip and attaches it to the packet at once. Every other element's text is set on that
 * Vip by name through XMLBeanUtil. The showmsg element is the exception: its nested markup is
 * rebuilt into a string instead of being read as separate fields.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.VipInfoPacket;
import com.cyraria.openfire.model.Vip;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * VIP详细信息返回实体
 */
public class VipInfoIQProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		VipInfoPacket vp = new VipInfoPacket();
		Vip vip = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("message")) {
					if (parser.next() == XmlPullParser.TEXT) {
						vp.setMessage(parser.getText());
					}
				} else if (parser.getName().equals("vip")) {
					vip = new Vip();
					vp.setVip(vip);
				} else {
					String name = parser.getName();
					String value;
					// showmsg的内容是XML, 原样拼成字符串
					if (name.equalsIgnoreCase("showmsg")) {
						StringBuffer xmlBuffer = new StringBuffer();
						eventType = parser.next();
						// Only tag names and text are rebuilt, so attributes are dropped and text
						// is not re-escaped; for example, nested b markup around x is stored as
						// the plain string of a b element holding x.
						while (!(eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("showmsg"))) {
							if (eventType == XmlPullParser.START_TAG) {
								xmlBuffer.append("<");
								xmlBuffer.append(parser.getName());
								xmlBuffer.append(">");
							} else if (eventType == XmlPullParser.END_TAG) {
								xmlBuffer.append("</");
								xmlBuffer.append(parser.getName());
								xmlBuffer.append(">");
							} else if (eventType == XmlPullParser.TEXT) {
								xmlBuffer.append(parser.getText());
							}
							eventType = parser.next();
						}
						value = xmlBuffer.toString();
						XMLBeanUtil.setProperty(vip, SystemUtil.getMethodName("set", name), value);
					} else if (parser.next() == XmlPullParser.TEXT) {
						value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(vip, SystemUtil.getMethodName("set", name), value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("vip")) {
					// Parsing ends at the first closing vip, message or query tag, so elements
					// that follow a message are not read.
					done = true;
				} else if (parser.getName().equals("message")) {
					done = true;
				} else if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return vp;
	}
}

/*
 * Parses a reply into a ShateListPacket that holds a score and at most one Shareset bean. Child
 * elements of shareset are copied onto the bean by XMLBeanUtil reflection, using a setter name
 * that SystemUtil.getMethodName builds from the element name. The award/integral pair sets the
 * packet's score instead. The loop ends at the first end of shareset or query, and the shared
 * XMLBeanUtil bean map is then cleared.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.ShateListPacket;
import com.cyraria.openfire.model.Shareset;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class ShateIQProvider extends AndroidIQProvider{
	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		ShateListPacket mp = new ShateListPacket();
		Shareset shareset = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// The integral start tag must be the event right after award's start tag. Its text
				// passes through SystemUtil.isDoubleNull before it becomes the score.
				if (parser.getName().equals("award")) {
					parser.next();
					if (parser.getName().equals("integral")) {
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								mp.setSorce(SystemUtil.isDoubleNull(value));
							}
						}
					}
				}else if (parser.getName().equals("shareset")) {
					shareset = new Shareset();
					continue;
				}else {
					// Any other start tag is a field of the current Shareset. An empty element
					// gives END_TAG instead of TEXT, so it is skipped and its end tag is consumed
					// here.
					String key = parser.getName();
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(shareset,SystemUtil.getMethodName("set", key), value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("query")) {
					done = true;
				}else if (parser.getName().equals("shareset")) {
					// The bean is added only here, and this also ends the parse, so one shareset
					// is read per reply.
					mp.addShareset(shareset);
					done = true;
				}
			}
		}
		XMLBeanUtil.clearBeanMap();
		return mp;
	}
}

/*
 * Collects version elements of a reply into a VersionPacket as Version beans. Each version start
 * tag begins a new bean, its child elements are set on it by XMLBeanUtil reflection, and the bean
 * is added to the list when version closes. The end of versions or query stops parsing.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.VersionPacket;
import com.cyraria.openfire.model.Version;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 版本信息返回实体
 */
public class VersionIQProvider extends AndroidIQProvider{

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		VersionPacket vp = new VersionPacket();
		Version version = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {

				// The versions wrapper is skipped so that it is not read as a field.
				if (!parser.getName().equals("versions")) {
					if (parser.getName().equals("version")) {
						version = new Version();
						continue;
					}else {
						String key = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								XMLBeanUtil.setProperty(version,SystemUtil.getMethodName("set", key), value);
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Adds the bean once per closing version tag, in document order.
				if (parser.getName().equals("version")) {
					vp.addVersionList(version);
				}
				if (parser.getName().equals("versions")) {
					done = true;
				}
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}

		return vp;
	}
}

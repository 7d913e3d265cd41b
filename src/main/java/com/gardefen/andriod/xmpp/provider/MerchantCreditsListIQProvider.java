/*
 * Parses a merchants list from an XML pull stream into a MerchantCreditsListPacket. A merchant
 * start tag begins a fresh Merchant. The text of each other element goes to
 * XMLBeanUtil.setProperty with a setter name built from "set" and the tag name. A merchant end tag
 * appends the object, and the closing merchants or query tag ends the loop.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.cyraria.openfire.model.Merchant;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MerchantCreditsListIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		MerchantCreditsListPacket mp = new MerchantCreditsListPacket();
		Merchant merchant = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// The wrapper tag carries no data and is matched only so that it is not treated as
				// a property.
				if (parser.getName().equals("merchants")) {

				} else if (parser.getName().equals("merchant")) {
					merchant = new Merchant();
				} else {
					String name = parser.getName();
					// Only a TEXT event directly after the start tag is used, so an empty element
					// such as <name></name> sets nothing.
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(
									merchant,
									SystemUtil.getMethodName("set",
											name), value);
						}
					}
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("merchant")) {
					mp.addMerchant(merchant);
				}
				if (parser.getName().equals("merchants")) {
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

/*
 * Parses a merchants response into a MerchantUnionsListPacket. A merchant start tag creates a
 * Merchant, its child elements' text is applied via XMLBeanUtil.setProperty, and the merchant end
 * tag adds it. The closing merchants or query tag ends the loop, and the packet is returned
 * without calling clearBeanMap.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.MerchantUnionsListPacket;
import com.cyraria.openfire.model.Merchant;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MerchantUnionListIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		MerchantUnionsListPacket mp = new MerchantUnionsListPacket();
		Merchant merchant = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("merchants")) {

				} else if (parser.getName().equals("merchant")) {
					merchant = new Merchant();
				} else {
					String name = parser.getName();
					// For <city>X</city> the next event is TEXT, and "X" is passed with the setter
					// name built from "set" and "city".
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
				// Independent if tests are used here, unlike the else-if chains in the discount
				// and promotion providers.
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

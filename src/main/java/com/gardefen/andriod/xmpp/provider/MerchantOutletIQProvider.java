/*
 * Reads a merchants response into a MerchantListPacket, the same packet type
 * MerchantListIQProvider fills. Each merchant element becomes a Merchant whose fields come from
 * its child elements' text via XMLBeanUtil.setProperty. This provider returns without calling
 * XMLBeanUtil.clearBeanMap.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.MerchantListPacket;
import com.cyraria.openfire.model.Merchant;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MerchantOutletIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		MerchantListPacket mp = new MerchantListPacket();
		Merchant shop = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("merchants")) {

				} else if (parser.getName().equals("merchant")) {
					shop = new Merchant();
				} else {
					String name = parser.getName();
					// The value is taken only when the next event is text; a child that holds
					// nested tags contributes nothing.
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							
							XMLBeanUtil.setProperty(
									shop,
									SystemUtil.getMethodName("set",
											name), value);
						}
					}
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				// The current Merchant is added at its own end tag, so fields set later belong to
				// the next merchant.
				if (parser.getName().equals("merchant")) {
					mp.addMerchant(shop);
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

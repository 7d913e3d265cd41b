/*
 * Turns a merchants response into a MerchantListPacket of Merchant objects. A merchant start tag
 * creates the object, its child elements' text is applied through XMLBeanUtil.setProperty, and its
 * end tag adds it to the packet. XMLBeanUtil.clearBeanMap is called once the closing merchants or
 * query tag ends the loop.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.MerchantListPacket;
import com.cyraria.openfire.model.Merchant;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MerchantListIQProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		MerchantListPacket mp = new MerchantListPacket();
		Merchant merchant = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("merchants")) {

				} else if (parser.getName().equals("merchant")) {
					merchant = new Merchant();
				} else {
					String name = parser.getName();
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
				// For <merchants><merchant><name>A</name></merchant></merchants>, "A" is set on a
				// new Merchant. The merchant end tag adds it, and the merchants end tag stops the
				// loop.
				if (parser.getName().equals("merchant")) {
					mp.addMerchant(merchant);
				} else if (parser.getName().equals("merchants")) {
					done = true;
				} else if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		// Runs after all setProperty calls for this response have been made.
		XMLBeanUtil.clearBeanMap();
		return mp;
	}

}

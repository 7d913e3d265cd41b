/*
 * Builds a MerchantPromotionPacket from promotion elements. Each promotion start tag creates a
 * Promotion, whose fields are set from child element text through XMLBeanUtil.setProperty. The
 * promotion end tag adds it to the packet. When the closing promotions or query tag ends the loop,
 * XMLBeanUtil.clearBeanMap is called before returning.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.MerchantPromotionPacket;
import com.cyraria.openfire.model.Promotion;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MerchantPromotionIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		MerchantPromotionPacket mp = new MerchantPromotionPacket();
		Promotion promotion = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("promotions")) {

				} else if (parser.getName().equals("promotion")) {
					promotion = new Promotion();
				} else {
					String name = parser.getName();
					// Advancing here consumes the text event, so the following loop step sees this
					// child's end tag, which matches no case below.
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(
									promotion,
									SystemUtil.getMethodName("set",
											name), value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("promotion")) {
					mp.addPromotion(promotion);
				} else if (parser.getName().equals("promotions")) {
					done = true;
				} else if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		// Called once per parse, after every promotion has been filled.
		XMLBeanUtil.clearBeanMap();
		return mp;
	}

}

/*
 * Collects each merchantDiscount element of a reply into a UserDiscountListPacket as a
 * MerchantDiscount bean. A fresh bean starts at each merchantDiscount start tag, and its child
 * elements are copied in by XMLBeanUtil reflection. The bean is added to the packet at the
 * matching end tag. The end of merchantDiscounts or of query finishes the parse, and the
 * XMLBeanUtil bean map is cleared afterwards.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.UserDiscountListPacket;
import com.cyraria.openfire.model.MerchantDiscount;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class UserDiscountListIQProvider extends AndroidIQProvider {
	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		UserDiscountListPacket mp = new UserDiscountListPacket();
		MerchantDiscount userDiscount = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (!parser.getName().equals("merchantDiscounts")) {
					if (parser.getName().equals("merchantDiscount")) {
						userDiscount = new MerchantDiscount();
						continue;
					}else {
						String key = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							// Fields that come before the first merchantDiscount have no bean yet
							// and are dropped.
							if (userDiscount != null) {
								if (value != null) {
									XMLBeanUtil.setProperty(userDiscount,SystemUtil.getMethodName("set", key), value);
								}
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("merchantDiscount")) {
					// Adds the bean that the preceding fields filled. The next merchantDiscount
					// start tag replaces it with a new one, so each entry is a separate object.
					mp.addUserDiscount(userDiscount);
				}else if (parser.getName().equals("merchantDiscounts")) {
					done = true;
				}else if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		XMLBeanUtil.clearBeanMap();
		return mp;
	}
}

/*
 * Parses merchantDiscount elements into MerchantDiscount objects collected in a
 * MerchantDiscountListPacket. A new object is made at each merchantDiscount start tag and filled
 * from the text of its child elements through XMLBeanUtil.setProperty. It is added to the packet
 * at its end tag. The loop stops at the closing merchantDiscounts or query tag.
 * XMLBeanUtil.clearBeanMap is then called before the packet is returned.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MerchantDiscountListPacket;
import com.cyraria.openfire.model.MerchantDiscount;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MerchantDiscountListIQProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		AndroidIQPacket setReturnPacket = null;
		MerchantDiscountListPacket mp = new MerchantDiscountListPacket();
		MerchantDiscount merchantDiscount = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// The list wrapper is skipped so that it is not mistaken for a property of the
				// current object.
				if (parser.getName().equals("merchantDiscounts")) {

				} else if (parser.getName().equals("merchantDiscount")) {
					merchantDiscount = new MerchantDiscount();
				} else {
					String name = parser.getName();
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(
									merchantDiscount,
									SystemUtil.getMethodName("set",
											name), value);
						}
					}
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				// End tags are tested in an else-if chain, so each closing tag triggers at most
				// one action.
				if (parser.getName().equals("merchantDiscount")) {
					mp.addMerchantDiscount(merchantDiscount);
				} else if (parser.getName().equals("merchantDiscounts")) {
					done = true;
				} else if (parser.getName().equals("query")) {
					done = true;
					if (mp == null) {
						setReturnPacket = new AndroidIQPacket();
					}
				}
			}
		}
		// On this path clearBeanMap runs once, after the last setProperty call made for this
		// response.
		if( setReturnPacket == null){
			XMLBeanUtil.clearBeanMap();
			setReturnPacket = mp;
		}
		return setReturnPacket;
	}

}

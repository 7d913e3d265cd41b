/*
 * Parses a MerchantHotVips list into a HotMerchantVipListPacket with the same flow as the
 * collection variant. A new MerchantHotVip is created per MerchantHotVip start tag, child text is
 * set on it by name through XMLBeanUtil, and it is added at each end tag. The loop ends at the
 * MerchantHotVips or query end tag, and the list packet is returned unless i was set.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.HotMerchantVipListPacket;
import com.cyraria.openfire.model.MerchantHotVip;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class HotMerchantVipIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		
		boolean done = false;
		AndroidIQPacket i = null;
		HotMerchantVipListPacket pmp = new HotMerchantVipListPacket();
		MerchantHotVip merchantHotVip=null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (!parser.getName().equals("MerchantHotVips")) {
					if (parser.getName().equals("MerchantHotVip")) {
						merchantHotVip = new MerchantHotVip();
					} else {
						String tag = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								XMLBeanUtil.setProperty(merchantHotVip, SystemUtil.getMethodName("set", tag), value);
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// A bean is added only at its own end tag, so an element cut off before it closes
				// is not added.
				if (parser.getName().equals("MerchantHotVip")) {
					pmp.addMerchantHotVip(merchantHotVip);
				}
				if (parser.getName().equals("MerchantHotVips")) {
					done = true;
				}
				if (parser.getName().equals("query")) {
					done = true;
					if (pmp == null) {
						i = new AndroidIQPacket();
					}
				}
			}
		}
		if (i == null) {
			i = pmp;
		}
		return i;
	}

}

/*
 * Reads merchantCategorys into a MerchantCategoryListPacket. Each merchantCategory start tag
 * creates a MerchantCategory, child text is set on it by tag name through XMLBeanUtil, and its end
 * tag adds it to the packet. The merchantCategorys or query end tag stops parsing. Here process is
 * public, so it can be called directly, without the exception handling of
 * AndroidIQProvider.parseIQ.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.MerchantCategoryListPacket;
import com.cyraria.openfire.model.MerchantCategory;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MerchantCategoryListIQProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		MerchantCategoryListPacket mp = new MerchantCategoryListPacket();
		MerchantCategory merchantcategory =null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (!parser.getName().equals("merchantCategorys")) {
					if (parser.getName().equals("merchantCategory")) {
						merchantcategory = new MerchantCategory();
					} else {
						String tag = parser.getName();
						// Only text directly after the start tag is read; an empty field yields
						// END_TAG here and is left unset.
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								XMLBeanUtil.setProperty(merchantcategory, SystemUtil.getMethodName("set", tag),
										value);
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("merchantCategory")) {
					mp.addMerchantCategory(merchantcategory);
				}
				if (parser.getName().equals("merchantCategorys")) {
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

/*
 * Reads MerchantMagazines into a MagazineListPacket, with one MerchantMagazine per
 * MerchantMagazine element. Child text is set on the current magazine by tag name through
 * XMLBeanUtil, and the magazine is added at its end tag. The MerchantMagazines or query end tag
 * stops the loop.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MagazineListPacket;
import com.cyraria.openfire.model.MerchantMagazine;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MagezineIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		AndroidIQPacket i = null;
		MagazineListPacket pmp = new MagazineListPacket();
		MerchantMagazine merchantagezine=null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// The container is skipped so that its start neither creates a magazine nor is
				// read as a field.
				if (!parser.getName().equals("MerchantMagazines")) {
					if (parser.getName().equals("MerchantMagazine")) {
						merchantagezine = new MerchantMagazine();
					} else {
						String tag = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								XMLBeanUtil.setProperty(merchantagezine, SystemUtil.getMethodName("set", tag), value);
							}
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("MerchantMagazine")) {
					pmp.addMerchantMagazine(merchantagezine);
				}
				if (parser.getName().equals("MerchantMagazines")) {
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
		// The bean map is cleared only on the branch that returns the list packet.
		if(i==null){
			XMLBeanUtil.clearBeanMap();
			i = pmp;
		}
		return i;
	}

}

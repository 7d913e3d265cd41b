/*
 * Builds a HotMerchantVipColloctionListPacket from a MerchantHotVips list. Each MerchantHotVip
 * start tag opens a new MerchantHotVip, the other children's text is set on it by tag name through
 * XMLBeanUtil, and its end tag adds it to the packet. Parsing stops at the MerchantHotVips or
 * query end tag. The method returns i if it was set, and otherwise returns the list packet.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.HotMerchantVipColloctionListPacket;
import com.cyraria.openfire.model.MerchantHotVip;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class HotMerchantVipCollcontionIQProvider extends AndroidIQProvider {
    @Override
    IQ process(XmlPullParser parser) throws Exception {
        boolean done = false;
        AndroidIQPacket i = null;
        HotMerchantVipColloctionListPacket pmp = new HotMerchantVipColloctionListPacket();
        MerchantHotVip merchantHotVip = null;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are compared case-sensitively, so MerchantHotVips and MerchantHotVip
                // must match this capitalisation exactly.
                if (!parser.getName().equals("MerchantHotVips")) {
                    if (parser.getName().equals("MerchantHotVip")) {
                        merchantHotVip = new MerchantHotVip();
                    } else {
                        String tag = parser.getName();
                        // An empty child gives END_TAG here, which is consumed, so nothing is set
                        // for it.
                        if (parser.next() == XmlPullParser.TEXT) {
                            String value = parser.getText();
                            if (value != null) {
                                XMLBeanUtil.setProperty(merchantHotVip, SystemUtil.getMethodName("set", tag), value);
                            }
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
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

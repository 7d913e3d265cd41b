/*
 * Collects a merchantgames list into an ArMerchantGamePacket. The loop keeps one current
 * ArMerchantgames: a merchantgame start tag replaces it, each other child's text is set on it by
 * name through XMLBeanUtil, and the merchantgame end tag adds it to the packet. Parsing stops at
 * the end of merchantgames or query, and then the bean map in XMLBeanUtil is cleared.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.ar.activity.ArMerchantgames;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.ArMerchantGamePacket;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class ArMerchantGameIQProvider extends AndroidIQProvider {

    @Override
    IQ process(XmlPullParser parser) throws Exception {
        boolean done = false;
        ArMerchantGamePacket mp = new ArMerchantGamePacket();

        // This is null until the first merchantgame start tag, so any field tag must come after it
        // to land on a bean.
        ArMerchantgames arMerchantgames = null;

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (!parser.getName().equals("merchantgames")) {
                    if (parser.getName().equals("merchantgame")) {
                        arMerchantgames = new ArMerchantgames();
                    } else {
                        String tag = parser.getName();
                        if (parser.next() == XmlPullParser.TEXT) {
                            String value = parser.getText();
                            if (value != null) {
                                XMLBeanUtil.setProperty(arMerchantgames, SystemUtil.getMethodName("set", tag), value);

                            }
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("merchantgame")) {
                    mp.addMerchantgames(arMerchantgames);
                }

                if (parser.getName().equals("merchantgames")) {
                    done = true;
                }


                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        // This runs only when the loop ends normally; an exception skips it and goes to
        // AndroidIQProvider.parseIQ instead.
        XMLBeanUtil.clearBeanMap();
        return mp;
    }
}

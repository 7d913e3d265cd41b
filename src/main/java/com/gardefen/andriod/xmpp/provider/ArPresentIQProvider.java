/*
 * Turns a usergames list into an ArPresentPacket, with one ArPresents per usergame element. Child
 * text goes onto the current ArPresents by tag name through XMLBeanUtil, and the usergame end tag
 * hands it to addPresent. The usergames or query end tag stops parsing, and the XMLBeanUtil bean
 * map is cleared afterwards.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.ar.activity.ArPresents;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.ArPresentPacket;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class ArPresentIQProvider extends AndroidIQProvider {

    @Override
    IQ process(XmlPullParser parser) throws Exception {
        boolean done = false;
        ArPresentPacket pp = new ArPresentPacket();
        ArPresents arPresents = null;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (!parser.getName().equals("usergames")) {
                    if (parser.getName().equals("usergame")) {
                        arPresents = new ArPresents();
                    } else {
                        String tag = parser.getName();
                        // Only a TEXT event directly after the start tag is used, so a child that
                        // holds nested tags or nothing at all is left unset.
                        if (parser.next() == XmlPullParser.TEXT) {
                            String value = parser.getText();
                            if (value != null) {
                                XMLBeanUtil.setProperty(arPresents, SystemUtil.getMethodName("set", tag), value);
                            }
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {

                // A new ArPresents object is created at the next usergame start, so each element
                // is added exactly once.
                if (parser.getName().equals("usergame")) {
                    pp.addPresent(arPresents);
                }
                if (parser.getName().equals("usergames")) {
                    done = true;
                }

                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        XMLBeanUtil.clearBeanMap();
        return pp;
    }
}

/*
 * Builds an ArMerchantRoomPacket from a merchantrooms list. Each merchantroom start tag creates a
 * fresh ArMerchantRoom, the other children's text is set on it by tag name through XMLBeanUtil,
 * and the merchantroom end tag appends it, so two room elements give two adds in document order.
 * The loop ends at the merchantrooms or query end tag and then clears XMLBeanUtil's bean map.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.ar.activity.ArMerchantRoom;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.ArMerchantRoomPacket;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class ArMerchantRoomIQProvider extends AndroidIQProvider {

    @Override
    IQ process(XmlPullParser parser) throws Exception {
        boolean done = false;
        ArMerchantRoomPacket mp = new ArMerchantRoomPacket();

        ArMerchantRoom arMerchantRoom = null;

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // The container's start tag is skipped, so it neither creates a new bean nor is
                // read as a field.
                if (!parser.getName().equals("merchantrooms")) {
                    if (parser.getName().equals("merchantroom")) {
                        arMerchantRoom = new ArMerchantRoom();
                    } else {
                        String tag = parser.getName();
                        if (parser.next() == XmlPullParser.TEXT) {
                            String value = parser.getText();
                            if (value != null) {
                                XMLBeanUtil.setProperty(arMerchantRoom, SystemUtil.getMethodName("set", tag), value);

                            }
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("merchantroom")) {
                    mp.addArMerchantRoom(arMerchantRoom);
                }

                // Whichever of merchantrooms or query closes first ends the loop, and the rest of
                // the stream is left unread.
                if (parser.getName().equals("merchantrooms")) {
                    done = true;
                }


                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        XMLBeanUtil.clearBeanMap();
        return mp;
    }
}

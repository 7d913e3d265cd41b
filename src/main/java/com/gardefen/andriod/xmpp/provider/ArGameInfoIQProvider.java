/*
 * Parses a single game element into an ArGameInfoPacket. Each child's text is applied to the
 * current ArGameInfo by name through XMLBeanUtil, and the game end tag stores it in the packet.
 * The query end tag stops the loop, after which XMLBeanUtil's bean map is cleared.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.ar.activity.ArGameInfo;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.ArGameInfoPacket;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class ArGameInfoIQProvider extends AndroidIQProvider {
    @Override
    IQ process(XmlPullParser parser) throws Exception {
        boolean done = false;
        ArGameInfoPacket mp = new ArGameInfoPacket();
        ArGameInfo arGameInfo = null;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {

                if (parser.getName().equals("game")) {
                    arGameInfo = new ArGameInfo();
                }
                else {
                    String tag = parser.getName();
                    // This consumes the next event, so an empty child yields END_TAG instead of
                    // TEXT and sets nothing; that end tag is then never seen by the outer loop.
                    if (parser.next() == XmlPullParser.TEXT) {
                        String value = parser.getText();
                        if (value != null) {
                            XMLBeanUtil.setProperty(arGameInfo, SystemUtil.getMethodName("set", tag), value);

                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("game")) {
                    mp.setArGameInfo(arGameInfo);
                } else if (parser.getName().equals("query")) {
                    done = true;
                }

            }
        }
        XMLBeanUtil.clearBeanMap();
        return mp;
    }

}

/*
 * Reads a symbols list into an ArSymbolPacket. For each symbol element a new ArSymbol is created,
 * each leaf child's text is assigned to it by name with XMLBeanUtil, and the symbol end tag adds
 * it to the packet. The symbols or query end tag ends the loop, after which
 * XMLBeanUtil.clearBeanMap runs.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.ar.activity.ArSymbol;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.ArSymbolPacket;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class ArSymbolIQProvider extends AndroidIQProvider {

    @Override
    IQ process(XmlPullParser parser) throws Exception {
        boolean done = false;
        ArSymbolPacket mp = new ArSymbolPacket();

        // This holds the symbol being filled; it is reassigned at each symbol start tag and is not
        // reset after an add.
        ArSymbol arSymbol = null;

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (!parser.getName().equals("symbols")) {
                    if (parser.getName().equals("symbol")) {
                        arSymbol = new ArSymbol();
                    } else {
                        String tag = parser.getName();
                        if (parser.next() == XmlPullParser.TEXT) {
                            String value = parser.getText();
                            if (value != null) {
                                XMLBeanUtil.setProperty(arSymbol, SystemUtil.getMethodName("set", tag), value);

                            }
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("symbol")) {
                    mp.addArSymbol(arSymbol);
                }

                if (parser.getName().equals("symbols")) {
                    done = true;
                }


                // The loop also stops on query, so a reply with no symbols container still ends at
                // its query close.
                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        XMLBeanUtil.clearBeanMap();
        return mp;
    }
}

/*
 * Takes the base64 photo data from a vCard reply. The text of BINVAL is stored on a VCardPacket,
 * and parsing stops at the end of PHOTO or of vCard, whichever comes first.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.xmpp.packet.VCardPacket;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class VCardIQProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		VCardPacket vc = new VCardPacket();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("PHOTO")) {
				}
				if (parser.getName().equals("BINVAL")) {
					// An empty BINVAL gives END_TAG instead of TEXT, so the image is left unset.
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							vc.setImage_base64(value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("PHOTO")) {
					done = true;
				}
				if (parser.getName().equals("vCard")) {
					done = true;
				}
			}
		}

		return vc;
	}
}

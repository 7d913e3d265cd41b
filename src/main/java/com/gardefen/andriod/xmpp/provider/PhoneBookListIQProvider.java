/*
 * Parses userContact elements into UserContact objects collected in a PhoneBookListPacket. A
 * userContact start tag creates a contact. Its child elements' text is set through
 * XMLBeanUtil.setProperty with a setter name built from "set" and the tag. The userContact end tag
 * passes the contact to addconteactDiscount. The loop ends at the closing userContacts or query
 * tag.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.PhoneBookListPacket;
import com.cyraria.openfire.model.UserContact;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class PhoneBookListIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		AndroidIQPacket setReturnPacket = null;
		PhoneBookListPacket pmp = new PhoneBookListPacket();
		UserContact userContact = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// The userContacts wrapper carries no value and is matched only so that it is
				// skipped.
				if (parser.getName().equals("userContacts")) {

				} else if (parser.getName().equals("userContact")) {
					userContact = new UserContact();
				} else {
					String name = parser.getName();
					// Only text immediately after a child's start tag is read. A child containing
					// nested elements sets nothing.
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(userContact,
									SystemUtil.getMethodName("set", name),
									value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Contacts are added in document order, one per closing userContact tag.
				if (parser.getName().equals("userContact")) {
					pmp.addconteactDiscount(userContact);
				}
				if (parser.getName().equals("userContacts")) {
					done = true;
				}
				if (parser.getName().equals("query")) {
					done = true;
					if (pmp == null) {
						setReturnPacket = new AndroidIQPacket();
					}
				}
			}
		}
		// Returns the phone book packet unless another packet was chosen during parsing.
		if (setReturnPacket == null) {
			setReturnPacket = pmp;
		}
		return setReturnPacket;
	}

}

/*
 * Parses userPrize elements into UserPrize objects held by a MerchantLotteryListPacket. A new
 * UserPrize starts at each userPrize start tag. Child element text is passed to
 * XMLBeanUtil.setProperty with a setter name built from "set" and the tag. Each userPrize end tag
 * adds the object, and the closing userPrizes or query tag ends the loop.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;
import com.gardefen.andriod.xmpp.packet.MerchantLotteryListPacket;
import com.cyraria.openfire.model.UserPrize;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MerchantLotteryListIQProvider extends AndroidIQProvider {

	@Override
	IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		AndroidIQPacket setReturnPacket = null;
		MerchantLotteryListPacket uzp = new MerchantLotteryListPacket();
		UserPrize  userPrize = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("userPrizes")) {

				} else if (parser.getName().equals("userPrize")) {
					userPrize = new UserPrize();
				} else {
					String name = parser.getName();
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(
									userPrize,
									SystemUtil.getMethodName("set",
											name), value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Three separate if tests compare the same end tag name, so only one of them can
				// match for any event.
				if (parser.getName().equals("userPrize")) {
					uzp.addUserPrize(userPrize);
				}
				if (parser.getName().equals("userPrizes")) {
					done = true;
				}
				if (parser.getName().equals("query")) {
					// Either closing tag stops reading, so elements after the first closing
					// userPrizes are not parsed.
					done = true;
					if (uzp == null) {
						setReturnPacket = new AndroidIQPacket();
					}
				}
			}
		}
		// Falls back to the lottery packet whenever no other packet was chosen while parsing.
		if (setReturnPacket == null) {
			setReturnPacket = uzp;
		}
		return setReturnPacket;
	}
	
	
	
}

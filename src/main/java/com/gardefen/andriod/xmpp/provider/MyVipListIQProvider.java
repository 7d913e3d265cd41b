/*
 * Parses userVip elements into UserVip objects collected in a MyVipListPacket. Plain child
 * elements set a field from their text through XMLBeanUtil.setProperty. A showmsg or showmessage
 * child has its nested markup copied into one string. Each userVip end tag adds the object.
 * Parsing stops at the closing userVips, query or message tag.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.MyVipListPacket;
import com.cyraria.openfire.model.UserVip;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MyVipListIQProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		MyVipListPacket mp = new MyVipListPacket();
		UserVip userVip = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("userVips")) {

				} else if (parser.getName().equals("userVip")) {
					userVip = new UserVip();
				} else {
					String name = parser.getName();
					String value;
					StringBuffer xmlBuffer = new StringBuffer();
					// The case-insensitive opening match leads into a loop that rebuilds nested
					// elements as bare tags and text. For example,
					// <showmessage>a<i>b</i></showmessage> becomes "a<i>b</i>".
					if(parser.getName().equalsIgnoreCase("showmsg") ||  parser.getName().equalsIgnoreCase("showmessage") ){
						eventType = parser.next();
						boolean count = true;
						do{
							if(eventType == XmlPullParser.START_TAG){
								xmlBuffer.append("<");
								xmlBuffer.append(parser.getName());
								xmlBuffer.append(">");
							}else if(eventType == XmlPullParser.END_TAG){
								// Only an exact lowercase showmsg or showmessage end tag stops the
								// copy. Any other end tag is written out as a closing tag.
								if(parser.getName().equals("showmsg") ||  parser.getName().equals("showmessage") ){
									count = false;
									break;
								}else{
									xmlBuffer.append("</");
									xmlBuffer.append(parser.getName());
									xmlBuffer.append(">");
								}
							}else if(eventType == XmlPullParser.TEXT){
								xmlBuffer.append(parser.getText());
							}
							eventType = parser.next();
							
						}while(count);
						// The rebuilt string is set directly as showmsg and also passed to
						// setProperty under the tag name that was opened.
						userVip.setShowmsg(xmlBuffer.toString());
						value = xmlBuffer.toString();
						if (value != null) {
							XMLBeanUtil.setProperty(
									userVip,
									SystemUtil.getMethodName("set",
											name), value);
						}
					}else{
						eventType = parser.next(); 
					}
					// Skipped after a showmsg copy because eventType is then the closing END_TAG,
					// not TEXT.
					if (eventType == XmlPullParser.TEXT) {
						value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(
									userVip,
									SystemUtil.getMethodName("set",
											name), value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("userVip")) {
					mp.addUserVip(userVip);
				}
				if (parser.getName().equals("userVips")) {
					done = true;
				}
				if (parser.getName().equals("query")) {
					done = true;
				}
				// Unlike MerchantVipListIQProvider, a closing message tag also ends parsing.
				if (parser.getName().equals("message")) {
					done = true;
				}
			}
		}
		return mp;
	}

}

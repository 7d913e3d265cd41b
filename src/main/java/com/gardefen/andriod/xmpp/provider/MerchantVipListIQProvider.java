/*
 * Parses vip elements into Vip objects collected in a MerchantVipListPacket. Ordinary child
 * elements set one field from their text through XMLBeanUtil.setProperty. A showmsg or showmessage
 * child may contain nested markup, which is copied back into a string. Each vip end tag adds the
 * object to the packet, and the closing vips or query tag ends the loop.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.MerchantVipListPacket;
import com.cyraria.openfire.model.Vip;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MerchantVipListIQProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		MerchantVipListPacket mp = new MerchantVipListPacket();
		Vip vip = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("vips")) {

				} else if (parser.getName().equals("vip")) {
					vip = new Vip();
				} else {
					String name = parser.getName();
					String value;
					StringBuffer xmlBuffer = new StringBuffer();
					// Opening match ignores case. The copy loop below rebuilds nested tags without
					// attributes, so <showmsg><b>Hi</b></showmsg> yields "<b>Hi</b>": the b start
					// tag appends "<b>", the text appends "Hi", and the b end tag appends "</b>".
					if(parser.getName().equalsIgnoreCase("showmsg") ||  parser.getName().equalsIgnoreCase("showmessage") ){
						eventType = parser.next();
						boolean count = true;
						do{
							if(eventType == XmlPullParser.START_TAG){
								xmlBuffer.append("<");
								xmlBuffer.append(parser.getName());
								xmlBuffer.append(">");
							}else if(eventType == XmlPullParser.END_TAG){
								// The closing test is case-sensitive, so only lowercase showmsg or
								// showmessage ends the copy. break leaves before parser.next(), so
								// eventType keeps this END_TAG.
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
						// The copied markup is stored twice: once directly through setShowmsg and
						// once through setProperty under the element's own name.
						vip.setShowmsg(xmlBuffer.toString());
						value = xmlBuffer.toString();
						if (value != null) {
							XMLBeanUtil.setProperty(
									vip,
									SystemUtil.getMethodName("set",
											name), value);
						}
					}else{
						// Ordinary children advance one event to reach their text.
						eventType = parser.next(); 
					}
					// After the copy loop eventType is an END_TAG, so this branch applies only to
					// ordinary children whose next event is TEXT.
					if (eventType == XmlPullParser.TEXT) {
						value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(
									vip,
									SystemUtil.getMethodName("set",
											name), value);
						}
					}

				}

			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("vip")) {
					mp.addVip(vip);
				}
				if (parser.getName().equals("vips")) {
					done = true;
				}
				if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return mp;
	}

}

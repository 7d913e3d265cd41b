/*
 * Collects queue elements of a reply into a MerchantQueuePackert, with one MerchanQueue bean per
 * queue. Each queue start tag begins a new bean, its child elements are set on it by XMLBeanUtil
 * reflection, and the bean is added when queue closes. The end of queues or of query finishes the
 * parse.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.model.MerchanQueue;
import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.MerchantQueuePackert;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class UserQueueProvider extends AndroidIQProvider {

	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		MerchantQueuePackert mp = new MerchantQueuePackert();
		StringBuffer strmessage = new StringBuffer();
		MerchanQueue  merchant = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {

				// The queues wrapper is skipped so that it is not taken for a field.
				if (!parser.getName().equals("queues")) {
					if (parser.getName().equals("queue")) {
						merchant = new MerchanQueue();
						continue;
					}else {
						String key = parser.getName();
						if (parser.next() == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								XMLBeanUtil.setProperty(merchant,SystemUtil.getMethodName("set", key), value);
							}
						}
					}
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				// Adds the bean that was filled since the last queue start tag.
				if (parser.getName().equals("queue")) {
					mp.addMerchant(merchant);
				}
				if (parser.getName().equals("queues")) {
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

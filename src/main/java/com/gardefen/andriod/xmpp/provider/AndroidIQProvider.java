/*
 * Base for providers whose parse errors must not escape: parseIQ delegates to the subclass's
 * process and, on any exception, returns an empty AndroidIQPacket instead.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.xmpp.packet.AndroidIQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public abstract class AndroidIQProvider implements IQProvider {
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		IQ iq=null;
		
		try {
			iq =process( parser);
		} catch (Exception e) {
			iq=new AndroidIQPacket();
		}
		return iq;
	}
	
	
	abstract IQ process(XmlPullParser parser) throws Exception;
	
}

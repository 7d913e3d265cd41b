/*
 * Reads one user's profile reply into a UserProfilePacket. The reply holds an optional message and
 * a user element whose child elements set User properties through XMLBeanUtil reflection. The User
 * is attached to the packet at its start tag and filled in place. The end of user, message or
 * query stops the parse.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.gardefen.andriod.xmpp.packet.UserProfilePacket;
import com.cyraria.openfire.model.User;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 获取用户信息资料返回实体
 */
public class UserProfileIQProvider extends AndroidIQProvider{
	/**
	 * 用户信息返回实体
	 */
	@Override
	public IQ process(XmlPullParser parser) throws Exception {
		boolean done = false;
		UserProfilePacket up = new UserProfilePacket();
		User user = null;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("message")) {
					if (parser.next() == XmlPullParser.TEXT) {
						String message = parser.getText();
						up.setMessage(message);
					}
				}else if (parser.getName().equals("user")) {
					// There is no continue here, but the branch ends the pass anyway, so the
					// effect is the same as in the other providers.
					user = new User();
					up.setUser(user);
				}else {
					String key = parser.getName();
					if (parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							XMLBeanUtil.setProperty(user,SystemUtil.getMethodName("set", key), value);
						}
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Stopping at the end of user leaves any later elements inside query unread.
				if (parser.getName().equals("user")) {
					done = true;
				}else if (parser.getName().equals("message")) {
					done = true;
				}else if (parser.getName().equals("query")) {
					done = true;
				}
			}
		}
		return up;
	}
}

/*
 * Wraps one UserCache, rendered through its toString, in a dw:cache:date query element as the IQ
 * child.
 */
package com.gardefen.andriod.xmpp.packet;

import com.cyraria.openfire.model.UserCache;

import java.io.Serializable;

public class CacheListPacket extends AndroidIQPacket implements Serializable {
	private static final long serialVersionUID = 5408285276376839915L;
	
	private UserCache userCache = new UserCache();
	
	
	/**
	 * Must not be set to null, since getChildElementXML calls toString on it.
	 */
	public void setUserCache(UserCache userCache) {
		this.userCache=userCache;
	}

	public UserCache getUserCache()
	{
		return userCache;
	}

	@Override
	public String getChildElementXML() {
		return "<query xmlns=\"dw:cache:date\" >"+userCache.toString()+"</query>";
	}
}

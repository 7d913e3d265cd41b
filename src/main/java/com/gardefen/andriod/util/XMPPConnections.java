/*
 * Keeps one shared Smack XMPPConnection. getConnection() reuses the static connection while it is
 * connected and otherwise opens a new one through getServerConn. That method requires TLS, enables
 * SASL, sets the reply timeout and connects before returning; logging in is left to callers.
 */
package com.gardefen.andriod.util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;

public class XMPPConnections {
	
	/**
	 * Public and static, so other code can read or replace it directly; getConnection re-creates
	 * it only when it is null or disconnected.
	 */
	public static XMPPConnection connection = null;
	private static XMPPConnections instance =  new XMPPConnections();
	
	// 单例模式
	private XMPPConnections(){}
	 
	public static XMPPConnections  getInstance(){
		return instance;
	}
	
	 
	private static XMPPConnection getServerConn() throws Exception{
		String host = "chat-server.example";
		int port = DWConstants.CYRARIA_PORT;
		ConnectionConfiguration config = new ConnectionConfiguration(host, port);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setSASLAuthenticationEnabled(true);
		// This timeout is a global Smack setting of 20000 ms, so it applies to every connection in
		// the process, not only this one.
		SmackConfiguration.setPacketReplyTimeout(20000);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		// Friend requests wait for the user to accept or refuse them.
		connection.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual);
		return connection;	
	} 
	
	public XMPPConnection getConnection() throws Exception{
		// A null or dropped connection is replaced by a brand new object; callers holding the old
		// reference keep the disconnected one.
		if(connection == null || !connection.isConnected() ){
			connection = getServerConn();
		}
		return connection;  
	}
}

/*
 * Builds XMPP IQ requests for user profiles and vCard avatars, and queues them through the
 * inherited XMPPClient methods. Every constructor follows the same order: build a packet with one
 * of the helper methods, stamp it with a fresh ID from getpacketID, register a callback under that
 * ID with addCallbackHandler, then call addPacket. Profile queries use the dw:user:profile
 * namespace and avatars use vcard-temp. Constructors that need both queue two packets, each under
 * its own ID. The constructors differ only in which packet they build and which callback handles
 * the reply.
 */
package com.gardefen.andriod.xmpp;

import android.os.Handler;

import com.gardefen.andriod.activity.db.helper.CurrentUserDBHelper;
import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.activity.service.impl.UserAvatarCallbackImpl;
import com.gardefen.andriod.activity.service.impl.UserProfileCallbackImpl;
import com.gardefen.andriod.activity.service.impl.UserUploadAvatarCallbackImpl;
import com.gardefen.andriod.util.IQPacket;
import com.gardefen.andriod.util.xml.XMLBeanUtil;
import com.cyraria.openfire.model.User;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class UserProfileXMPPClient extends XMPPClient{	
	
	/**
	 * 设置个人信息
	 * @param user
	 */
	public UserProfileXMPPClient(User user){			
		// The profile is sent as a SET and stamped with an ID, but no callback is registered, so
		// nothing is keyed to this packet's ID.
		Packet packet = setUserProfilePacket(user);
		String id = getpacketID();
		packet.setPacketID(id);
		super.addPacket(packet);
	}
	
	/**
	 * No recipient is set, so under XMPP rules the request goes to the connected account itself
	 * and returns its own vCard.
	 */
	public IQPacket getVcard(){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);
		String childXML = "<vCard xmlns='vcard-temp'/>";
		iq.setChildElementXML(childXML);
		return iq;
	}
	
	public IQPacket getVcard(String username){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);
		iq.setTo(username + "@" + "im.example");
		String childXML = "<vCard xmlns='vcard-temp'/>";
		iq.setChildElementXML(childXML);
		return iq;
	}
	
	public IQPacket setVcard(String username, String base64code){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);
		iq.setTo(username + "@" + "im.example");
		// The base64 text goes into BINVAL unchanged, and the declared type is always image/jpeg
		// whatever the encoded bytes are.
		String childXML = "<vCard xmlns='vcard-temp'><PHOTO><TYPE>image/jpeg</TYPE><BINVAL>"+ base64code +"</BINVAL></PHOTO></vCard>";
		iq.setChildElementXML(childXML);
		return iq;
	}
	
	/**
	 * 设置个人信息
	 * @param user
	 * @return
	 */
	public IQPacket setUserProfilePacket(User user){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);
		String uid = String.valueOf(user.getUid());
		// The User is serialized by XMLBeanUtil and placed after the uid element, inside the same
		// query element.
		String modelString = XMLBeanUtil.converModelTXml(user,User.class);
		String childXML ="<query xmlns=\"dw:user:profile\">"
				+ "<uid>" + uid + "</uid>" + modelString + "</query>";
		iq.setChildElementXML(childXML);
		return iq;	
	}
	
	/**
	 * 获取个人信息
	 * @param username
	 * @return
	 */
	public IQPacket getUserProfilePacket(String username){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);
		// The name is escaped, so characters such as < or & cannot break the query XML.
		String childXML = "<query xmlns=\"dw:user:profile\">"
				+ "<username>" + StringUtils.escapeForXML(username) + "</username>" + "</query>";
		iq.setChildElementXML(childXML);
		return iq;
	}
	
	/**
	 * 获取个人信息
	 * @param uid
	 * @return
	 */
	public IQPacket getUserProfilePacket(int uid){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);
		String childXML = "<query xmlns=\"dw:user:profile\">"
				+ "<uid>" + uid + "</uid>" + "</query>";
		iq.setChildElementXML(childXML);
		return iq;
	}
	
	public IQPacket getUserProfilePacket(String username, String mobile, String mail){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);
		// The elements go out in the order username, mail, mobile, while the parameters come as
		// username, mobile, mail, so check the argument order when calling.
		String childXML = "<query xmlns=\"dw:user:profile\">"
				+ "<username>" + StringUtils.escapeForXML(username) + "</username>" + "<mail>" + StringUtils.escapeForXML(mail) + "</mail>" + "<mobile>" + StringUtils.escapeForXML(mobile) + "</mobile>" + "</query>";
		iq.setChildElementXML(childXML);
		return iq;
	}
	
	/**
	 * 获取个人信息和头像
	 * @param username
	 * @param currentUserDBHelper
	 */
	public UserProfileXMPPClient(String username, CurrentUserDBHelper currentUserDBHelper){
		// One UserProfileCallbackImpl is registered under two packet IDs, so the same object
		// receives both the profile reply and the vCard reply.
		Packet packet = getUserProfilePacket(username);
		String id = getpacketID();
		packet.setPacketID(id);
		UserProfileCallbackImpl callback = new UserProfileCallbackImpl(username, currentUserDBHelper);
		this.addCallbackHandler(id, callback);
		super.addPacket(packet);
		
		// getVcard() has no recipient, so this second request fetches the logged-in account's
		// vCard, which need not belong to username.
		Packet packet2 = getVcard();
		String id2 = getpacketID();
		packet2.setPacketID(id2);
		this.addCallbackHandler(id2, callback);
		super.addPacket(packet2);
	}
	
	/**
	 * 获取用户头像
	 * @param username
	 * @param handler
	 * @param cacheDir
	 */
	public UserProfileXMPPClient(String username, Handler handler, String cacheDir){
		// Only the named user's vCard is requested, and the callback is given the Handler and
		// cacheDir to use when the reply arrives.
		UserAvatarCallbackImpl callback2 = new UserAvatarCallbackImpl(username, handler, cacheDir);
		Packet packet2 = getVcard(username);
		String id2 = getpacketID();
		packet2.setPacketID(id2);
		this.addCallbackHandler(id2, callback2);
		super.addPacket(packet2);
	}
	
	/**
	 * 上传用户头像
	 * @param username
	 * @param base64code
	 */
	public UserProfileXMPPClient(String username, String base64code){
		// The upload callback gets the fixed path ".dwcache/avatars" rather than a directory
		// passed in by the caller.
		UserUploadAvatarCallbackImpl callback2 = new UserUploadAvatarCallbackImpl(username, ".dwcache/avatars");
		Packet packet2 = setVcard(username, base64code);
		String id2 = getpacketID();
		packet2.setPacketID(id2);
		this.addCallbackHandler(id2, callback2);
		super.addPacket(packet2);
	}
	
	/**
	 * 获取个人信息
	 * @param username
	 * @param callback
	 */
	public UserProfileXMPPClient(String username, XMPPCallbackInterface callback){
		Packet packet = getUserProfilePacket(username);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id, callback);
		super.addPacket(packet);
	}
	
	/**
	 * 获取个人信息和头像
	 * @param username
	 * @param callback
	 * @param i
	 */
	public UserProfileXMPPClient(String username, XMPPCallbackInterface callback, int i){
		// 获取用户信息
		Packet packet = getUserProfilePacket(username);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id, callback);
		super.addPacket(packet);
		
		// 获取用户头像
		Packet packet2 = getVcard(username);
		String id2 = getpacketID();
		packet2.setPacketID(id2);
		this.addCallbackHandler(id2, callback);
		super.addPacket(packet2);
	}
	
	/**
	 * 获取个人信息
	 * @param uid
	 * @param callback
	 */
	public UserProfileXMPPClient(int uid, XMPPCallbackInterface callback){
		// Same flow as the username lookup, but the query carries the numeric uid, which needs no
		// escaping.
		Packet packet = getUserProfilePacket(uid);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id, callback);
		super.addPacket(packet);
	}
	
	/**
	 * 获取个人信息
	 * @param username
	 * @param mobile
	 * @param mail
	 * @param currentUserDBHelper
	 */
	public UserProfileXMPPClient(String username, String mobile, String mail, CurrentUserDBHelper currentUserDBHelper){
		// The callback is built from username alone, so mobile and mail shape the query but are
		// not passed to the callback.
		Packet packet = getUserProfilePacket(username, mobile, mail);
		String id = getpacketID();
		packet.setPacketID(id);
		UserProfileCallbackImpl callback = new UserProfileCallbackImpl(username, currentUserDBHelper);
		this.addCallbackHandler(id, callback);
		super.addPacket(packet);
	}
}

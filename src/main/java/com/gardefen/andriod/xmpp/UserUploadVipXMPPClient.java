/*
 * Builds IQ requests for the vip card records that users upload, all in the dw:user:upload:vip
 * namespace. A paged GET lists a user's records, optionally filtered by cid. Two SET forms carry a
 * full record, and their type element tells them apart: UpdateUserUploadVip or SaveUserUploadVip.
 * Every constructor builds its packet first, gives it a fresh ID, registers the caller's callback
 * under that ID and then queues it.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;
import com.gardefen.andriod.util.SystemUtil;
import com.cyraria.openfire.model.UserUploadVip;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用户上传的会员卡信息
 */
public class UserUploadVipXMPPClient extends XMPPClient {
		
	public UserUploadVipXMPPClient(int uid, String cid, int startRow , int maxRow, XMPPCallbackInterface callback){
		// Paging must be set before getIQPacket, which reads startRow and maxRow back from the
		// superclass; maxRow goes out as endRow.
		super.setStartRow(startRow);
		super.setMaxRow(maxRow);	
		Packet packet = getIQPacket( uid, cid);
		String id = getpacketID();
		SystemUtil.Log("packetID", "====="+id, "v");
		packet.setPacketID(id);
		this.addCallbackHandler(id,callback);
		super.addPacket(packet);
	}
	
	public IQPacket getIQPacket(int uid, String cid){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.GET);		
		String childXML =null;
		// A cid that is null, empty, "0" or the text "null" counts as absent, and the cid element
		// is left out. The equals calls are made on literals, so a null cid gets past them without
		// throwing. For example, cid "12" adds <cid>12</cid>, while cid "0" sends only uid and
		// paging.
		if(!"".equals(cid)&&!"null".equals(cid)&&cid!=null&&!"0".equals(cid))
			childXML = "<query xmlns=\"dw:user:upload:vip\">"
					+ "<uid>" + uid + "</uid>"				
					+ "<cid>" + StringUtils.escapeForXML(cid) + "</cid>"
					+ "<startRow>" + super.getStartRow() + "</startRow>" + "<endRow>" + super.getMaxRow() + "</endRow>"
					+ "</query>";
		else
			childXML = "<query xmlns=\"dw:user:upload:vip\">"
			+ "<uid>" + uid + "</uid>"
			+ "<startRow>" + super.getStartRow() + "</startRow>" + "<endRow>" + super.getMaxRow() + "</endRow>"
			+ "</query>";
		iq.setChildElementXML(childXML);
		
		return iq;
	}
	 
	/**
	 * 提交编辑后的用户上传信息
	 * @param userUploadVip
	 * @param callback
	 */
	public UserUploadVipXMPPClient(UserUploadVip userUploadVip, XMPPCallbackInterface callback){
		// The update form sends no paging elements, so startRow and maxRow are not set here.
		Packet packet = getIQPacket(userUploadVip);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id,callback);
		super.addPacket(packet);
	}
	
	/**
	 * 获取编辑IQPacket
	 * @param userUploadVip
	 * @return
	 */
	public IQPacket getIQPacket(UserUploadVip userUploadVip){
		//上传图片路径截取
		String frontStr[] = userUploadVip.getFrontImageSrc().split("/image");
		String frontImageSrc = frontStr[1];
		String oppositeImageSrc;
		// A back image that is null, empty or the text "null" is sent as an empty CDATA section;
		// any other value is cut at "/image" in the same way as the front image.
		if(userUploadVip.getOppositeImageSrc()==null||"".equals(userUploadVip.getOppositeImageSrc())||"null".equals(userUploadVip.getOppositeImageSrc())){
			oppositeImageSrc = "";
		}else{
			String oppositeStr[] = userUploadVip.getOppositeImageSrc().split("/image");
			oppositeImageSrc = oppositeStr[1];
		}
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);
		// Free-text fields such as mname, vname, description and realName are wrapped in CDATA,
		// while shorter values go through escapeForXML; this form also carries upvid, which the
		// save form does not send.
		String childXML ="<query xmlns=\"dw:user:upload:vip\">" +
				"<uid>"+userUploadVip.getUid()+"</uid>" +
				"<type>UpdateUserUploadVip</type>" +
				"<mname><![CDATA["+userUploadVip.getMname()+"]]></mname>" +
				"<vname><![CDATA["+userUploadVip.getVname()+"]]></vname>" +
				"<vnumber>"+StringUtils.escapeForXML(String.valueOf(userUploadVip.getVnumber()))+"</vnumber>" +
				"<description><![CDATA["+userUploadVip.getDescription()+"]]></description>" +
				"<vtype>"+userUploadVip.getVtype()+"</vtype>"+
				"<phone>"+StringUtils.escapeForXML(String.valueOf(userUploadVip.getPhone()))+"</phone>" +
				"<realName><![CDATA["+userUploadVip.getRealName()+"]]></realName>" +
				"<frontImageSrc><![CDATA["+frontImageSrc+"]]></frontImageSrc>" +
				"<oppositeImageSrc><![CDATA["+oppositeImageSrc+"]]></oppositeImageSrc>" +
				"<userImage>"+StringUtils.escapeForXML(String.valueOf(userUploadVip.getUserImage()))+"</userImage>" +
				"<integral>"+userUploadVip.getIntegral()+"</integral>" +
				"<balance>"+userUploadVip.getBalance()+"</balance>" +
				"<userCount>"+userUploadVip.getUserCount()+"</userCount>" +
				"<starttime>"+SystemUtil.isDate(userUploadVip.getStarttime())+"</starttime>" +
				"<endtime>"+SystemUtil.isDate(userUploadVip.getEndtime())+"</endtime>" +
				"<effective>"+SystemUtil.isDate(userUploadVip.getRecTime())+"</effective>" +
				"<upvid>"+userUploadVip.getUpvid()+"</upvid>" +
				"<cid>"+StringUtils.escapeForXML(String.valueOf(userUploadVip.getCid()))+"</cid>" +
				"</query>";
		iq.setChildElementXML(childXML);
		return iq;
	}
	
	/**
	 * 保存用户上传的优惠vip信息
	 */
	public UserUploadVipXMPPClient( UserUploadVip userUploadVip, XMPPCallbackInterface callback, String phoeImg, String backImg){
		// Unlike the update form, the image paths come in as arguments and are sent as given, with
		// no "/image" cutting.
		Packet packet = getIQPacket(userUploadVip, phoeImg, backImg);
		String id = getpacketID();
		packet.setPacketID(id);
		this.addCallbackHandler(id,callback);
		super.addPacket(packet);
	}
	
	/**
	 * 保存用户上传的优惠vip信息
	 * @param userUploadVip
	 * @param phoeImg
	 * @param backImg
	 * @return
	 */
	public IQPacket getIQPacket(UserUploadVip userUploadVip, String phoeImg, String backImg){
		IQPacket iq = new IQPacket();
		iq.setType(IQ.Type.SET);		
		// This differs from the update form in three ways. realName is escaped rather than wrapped
		// in CDATA, vtype and starttime pass through SystemUtil.isStrNull instead of isDate, and
		// no upvid element is sent.
		String childXML ="<query xmlns=\"dw:user:upload:vip\">" +
						"<uid>"+userUploadVip.getUid()+"</uid>" +
						"<type>SaveUserUploadVip</type>" +
						"<mname><![CDATA["+userUploadVip.getMname()+"]]></mname>" +
						"<vname><![CDATA["+userUploadVip.getVname()+"]]></vname>" +
						"<vnumber>"+StringUtils.escapeForXML(String.valueOf(userUploadVip.getVnumber()))+"</vnumber>" +
						"<description><![CDATA["+userUploadVip.getDescription()+"]]></description>" +
						"<vtype>"+SystemUtil.isStrNull(userUploadVip.getVtype())+"</vtype>"+
						"<phone>"+StringUtils.escapeForXML(String.valueOf(userUploadVip.getPhone()))+"</phone>" +
						"<realName>"+StringUtils.escapeForXML(String.valueOf(userUploadVip.getRealName()))+"</realName>" +
						"<frontImageSrc><![CDATA["+phoeImg+"]]></frontImageSrc>" +
						"<oppositeImageSrc><![CDATA["+backImg+"]]></oppositeImageSrc>" +
						"<userImage>"+StringUtils.escapeForXML(String.valueOf(userUploadVip.getUserImage()))+"</userImage>" +
						"<integral>"+userUploadVip.getIntegral()+"</integral>" +
						"<balance>"+userUploadVip.getBalance()+"</balance>" +
						"<userCount>"+userUploadVip.getUserCount()+"</userCount>" +
						"<starttime>"+SystemUtil.isStrNull(userUploadVip.getStarttime())+"</starttime>" +
						"<endtime>"+SystemUtil.isDate(userUploadVip.getEndtime())+"</endtime>" +
						"<effective>"+SystemUtil.isDate(userUploadVip.getRecTime())+"</effective>" +
						"<cid>"+StringUtils.escapeForXML(String.valueOf(userUploadVip.getCid()))+"</cid>" +
						"</query>";
		iq.setChildElementXML(childXML);
		return iq;
	}
	
}

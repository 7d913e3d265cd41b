/*
 * Sends a SET request applying for a VIP card and queues it with the callback keyed to its packet
 * ID. The query carries the card, user, area and merchant IDs, an optional card number and a
 * caller-supplied fragment. The two branches build the same query except for the leading uvid
 * element.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;
import com.gardefen.andriod.util.SystemUtil;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class ApplyVipXMPPClient extends XMPPClient
{
    public ApplyVipXMPPClient(int vid, int uid, String vname, int aid, int mcid,String uvid,XMPPCallbackInterface callBackHandler,String user_inputInfoMerchant)
    {
        // The argument order differs from the constructor: in setIQPacket the applicant-input
        // fragment comes before uvid.
        Packet qq = this.setIQPacket(vid, uid,vname, aid, mcid,user_inputInfoMerchant,uvid);
        
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    
    public IQPacket setIQPacket(int vid, int uid, String vname, int aid, int mcid,String user_inputInfoMerchant,String uvid)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.SET);
        
        //组合携带数据的XML
        StringBuilder xmlPack = new StringBuilder();
        // A null or empty uvid drops the uvid element entirely rather than sending an empty one;
        // any other value is XML-escaped.
        if (uvid!=null&&!"".equals(uvid))
        {
            StringBuilder xmluvid = new StringBuilder();
             xmluvid.append("<"+"uvid"+">"+StringUtils.escapeForXML(uvid)+"</"+"uvid"+">");
            // user_inputInfoMerchant is inserted verbatim in both branches, so it must already be
            // well-formed XML; a null appends the text null.
            xmlPack.append("<query xmlns=\"dw:user:ask:vip\">")// root
            .append(xmluvid.toString())//用户vip卡号
            .append("<vid>" + vid + "</vid>")//vip卡ID
            .append("<uid>" + uid + "</uid>")// 用户ID
            .append("<aid>" + aid + "</aid>")// 地区ID
            .append("<mcid>" + mcid + "</mcid>")// 商户ID
            .append(user_inputInfoMerchant)// 用户申请时填写信息
            .append("</query>");
        }
        else
        {
            xmlPack.append("<query xmlns=\"dw:user:ask:vip\">")// root
            .append("<vid>" + vid + "</vid>")//vip卡ID
            .append("<uid>" + uid + "</uid>")// 用户ID
            .append("<aid>" + aid + "</aid>")// 地区ID
            .append("<mcid>" + mcid + "</mcid>")// 商户ID
            .append(user_inputInfoMerchant)// 用户申请时填写信息
            .append("</query>");
        }
        qq.setChildElementXML(xmlPack.toString());
        SystemUtil.Log("SetPack_VipApply", xmlPack.toString(), "v");
        return qq;
    }
}

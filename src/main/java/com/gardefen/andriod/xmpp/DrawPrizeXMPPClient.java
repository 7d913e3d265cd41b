/*
 * Claims a prize at a merchant for a user by sending a SET query with both ids; the packet gets a
 * generated ID that also keys the callback, then it is queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 领取奖品包
 *
 */
public class DrawPrizeXMPPClient extends XMPPClient
{
    public DrawPrizeXMPPClient(int mcid,int uid,XMPPCallbackInterface callBackHandler)
    {
        Packet qq = getIQPacket(mcid,uid);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    
    public IQPacket getIQPacket(int mcid,int uid)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.SET);
        
        //组合携带数据的XML
        StringBuilder xmlPack = new StringBuilder();
        // Both ids are plain ints, so no escaping is needed; e.g. mcid 3 and uid 9 give
        // <mcid>3</mcid><uid>9</uid>.
        xmlPack.append("<query xmlns=\"dw:user:draw:prize\">")// root
        .append("<mcid>" + mcid + "</mcid>")// 商家id
        .append("<uid>" + uid + "</uid>")// 用户id
        .append("</query>");
        
        qq.setChildElementXML(xmlPack.toString());

        return qq;
    }

}

/*
 * Fetches the rooms of one merchant: builds a GET query carrying the merchant id and protocol
 * version, stamps it with a freshly generated packet ID, registers the callback under that ID and
 * queues it.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 获取商家房间 xmpp 客户端
 */
public class ArMerchantRoomXMPPClient extends XMPPClient
{
    public ArMerchantRoomXMPPClient(int mcid,String version,XMPPCallbackInterface callBackHandler)
    {
        Packet qq = this.getIQPacket(mcid,version);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    
    public IQPacket getIQPacket(int mcid,String version)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        
        //组合携带数据的XML
        StringBuilder xmlPack = new StringBuilder();
        // Unlike the merchant game query, no paging elements are sent. version goes in unescaped;
        // e.g. mcid 8 and "1.5" yield <mcid>8</mcid><version>1.5</version>.
        xmlPack.append("<query xmlns=\"dw:merchant:room\">")// root
        .append("<mcid>" + mcid + "</mcid>")//商家id
        .append("<version>"+version+"</version>")
        .append("</query>");
        
        qq.setChildElementXML(xmlPack.toString());

        return qq;
    }

}

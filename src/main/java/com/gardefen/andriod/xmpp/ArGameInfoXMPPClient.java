/*
 * Requests information for one AR game by sending a GET query with the game id and protocol
 * version, queued with the callback registered under the packet's generated ID.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * ar游戏 xmpp 客户端
 */
public class ArGameInfoXMPPClient extends XMPPClient
{
    public ArGameInfoXMPPClient(int gid,String version,XMPPCallbackInterface callBackHandler)
    {
        Packet qq = getIQPacket(gid,version);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    
    public IQPacket getIQPacket(int gid,String version)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        
        //组合携带数据的XML
        StringBuilder xmlPack = new StringBuilder();
        // version is inserted without escaping; e.g. gid 3 and version "1.5" give
        // <gid>3</gid><version>1.5</version>.
        xmlPack.append("<query xmlns=\"dw:game:info\">")// root
        .append("<gid>" + gid + "</gid>")//游戏id
        .append("<version>"+version+"</version>")//协议版本
        .append("</query>");
        
        qq.setChildElementXML(xmlPack.toString());

        return qq;
    }

    
}

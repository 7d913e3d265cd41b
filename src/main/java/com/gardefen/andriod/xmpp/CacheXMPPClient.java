/*
 * Asks the server, by merchant and category type, whether cached data needs updating: a GET query
 * with both numbers is built, given a generated packet ID, bound to the callback by that ID and
 * queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 查询是否需要更新xmpp客户端
 */
public class CacheXMPPClient extends XMPPClient
{
    public CacheXMPPClient(int mcid, int type, XMPPCallbackInterface callBackHandler)
    {
        Packet qq = getIQPacket(mcid, type);

        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }

    public IQPacket getIQPacket(int mcid, int type)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        StringBuilder xmlPack = new StringBuilder();
        // type comes before mcid; e.g. type 2 and mcid 15 send <type>2</type><mcid>15</mcid>.
        xmlPack.append("<query xmlns=\"dw:cache:date\">")// root
        .append("<type>" + type + "</type>")// 类别
        .append("<mcid>" + mcid + "</mcid>") // 商家id
        .append("</query>");
        qq.setChildElementXML(xmlPack.toString());
        return qq;
    }
}

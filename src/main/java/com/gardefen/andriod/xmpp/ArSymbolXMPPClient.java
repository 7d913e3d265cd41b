/*
 * Requests the AR symbol data for a protocol version. The version string is the only input; it is
 * sent in a GET query that is stamped with a generated packet ID, tied to the callback by that ID,
 * and queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Ar符号
 * */
public class ArSymbolXMPPClient extends XMPPClient
{

    public ArSymbolXMPPClient(String version, XMPPCallbackInterface callBackHandler)
    {
        Packet qq = getIQPacket(version);

        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }

    public IQPacket getIQPacket(String version)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        StringBuilder xmlPack = new StringBuilder();
        // version is written unescaped as the sole child element.
        xmlPack.append("<query xmlns=\"dw:symbol\">")//root
        .append("<version>" + version + "</version>")//版本
        .append("</query>");
        qq.setChildElementXML(xmlPack.toString());
        return qq;
    }
}

/*
 * Lists an AR merchant's games page by page. The constructor stores the paging window in inherited
 * fields, then builds a GET query with the merchant id, that window and the protocol version, and
 * queues it with the callback keyed to its packet ID.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * ar 商家游戏
 *
 */
public class ArMerchantGameXMPPClient extends XMPPClient
{
    public ArMerchantGameXMPPClient(int mcid,int startRow,int maxRow, String version,XMPPCallbackInterface callBackHandler)
    {
        // This must run before getIQPacket, which reads the window back; e.g. startRow 20 and
        // maxRow 10 send <startRow>20</startRow><endRow>10</endRow>.
        super.setStartRow(startRow);
        super.setMaxRow(maxRow);
        Packet qq = getIQPacket(mcid,version);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    
    public IQPacket getIQPacket(int mcid, String version)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        
        //组合携带数据的XML
        StringBuilder xmlPack = new StringBuilder();
        xmlPack.append("<query xmlns=\"dw:merchant:game\">")// root
        .append("<mcid>" + mcid + "</mcid>")// 商家id
        .append("<startRow>" + super.getStartRow() + "</startRow>")// 当前页开始行
        .append("<endRow>" + super.getMaxRow() + "</endRow>")
        .append("<version>"+version+"</version>")//协议版本
        .append("</query>");
        
        qq.setChildElementXML(xmlPack.toString());

        return qq;
    }

    
}

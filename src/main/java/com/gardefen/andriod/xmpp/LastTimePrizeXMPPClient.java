/*
 * Asks when prize data was last updated, either for a merchant or for the current user. The (int,
 * callback) constructor sends the cache-date query with type fixed to 7, and the (callback, int)
 * constructor sends a user prize query. The two overloads differ only in parameter order. Each
 * builds its GET packet, stamps it with a generated ID that keys the callback, and queues it.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 查询奖品最后更新的时间
 *
 */
public class LastTimePrizeXMPPClient extends XMPPClient
{
    public LastTimePrizeXMPPClient(int mcid,XMPPCallbackInterface callBackHandler)
    {
        Packet qq = this.getIQPacket(mcid);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    
    public IQPacket getIQPacket(int mcid)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        
        //组合携带数据的XML
        StringBuilder xmlPack = new StringBuilder();
        // This has the same query shape as the cache check, with the category hard-coded; e.g.
        // mcid 12 sends <type>7</type><mcid>12</mcid>.
        xmlPack.append("<query xmlns=\"dw:cache:date\">")// root
        .append("<type>7</type>")//类别
        .append("<mcid>" + mcid + "</mcid>")//商家id
        .append("</query>");
        
        qq.setChildElementXML(xmlPack.toString());

        return qq;
    }
    
    /**
     * 根据uid查询当前用户获得奖品最后更新时间
     * */
    public LastTimePrizeXMPPClient(XMPPCallbackInterface callBackHandler,int uid)
    {
        // Swapping the arguments would select the merchant constructor instead, so keep the
        // callback first here.
        Packet qq = getuserPrizeIQPacket(uid);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }

    public IQPacket getuserPrizeIQPacket(int uid)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        
        //组合携带数据的XML
        StringBuilder xmlPack = new StringBuilder();
        xmlPack.append("<query xmlns=\"dw:last:update:prize\">")// root
        .append("<uid>" + uid + "</uid>")//用户id
        .append("</query>");
        qq.setChildElementXML(xmlPack.toString());

        return qq;
    }
}

/*
 * Fetches hot VIP merchants for one or more collections: a GET query carrying the escaped,
 * comma-separated collection id list is built, given a generated packet ID that keys the callback,
 * and queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class HotMerchantVipXMPPClient extends XMPPClient
{

    /**
     * 获取热门商家vip的xmpp通信
     * 
     * @param colloctionId 集合ID，多个ID以 英文逗号 分隔
     * @param callBackHandler 回调接口
     */
    public HotMerchantVipXMPPClient(String colloctionId,int startRow,int maxRow, XMPPCallbackInterface callBackHandler)
    {
        super.setStartRow(startRow);
        super.setMaxRow(maxRow);
        Packet qq = getIQPacket(colloctionId);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }

    /**
     * 热门商家vip包
     * 
     * @return 数据包
     */
    public IQPacket getIQPacket(String colloctionId)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        StringBuilder xmlPack = new StringBuilder();
        // The id list is escaped as a whole; e.g. "1,5,9" passes through unchanged, since commas
        // and digits need no escaping.
        xmlPack.append("<query xmlns=\"dw:merchant:hot:vip\">")// root
        .append("<colloctionid>" + StringUtils.escapeForXML(colloctionId) + "</colloctionid>")//集合ID，多个ID以 英文逗号 分隔

        .append("</query>");

        qq.setChildElementXML(xmlPack.toString());
        return qq;
    }
}

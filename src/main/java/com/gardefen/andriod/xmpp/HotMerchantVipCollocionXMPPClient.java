/*
 * Fetches hot VIP merchant categories for a city: a GET query carrying a citycode element is
 * built, stamped with a generated packet ID that also keys the callback, and queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 获取热门商家类别
 */
public class HotMerchantVipCollocionXMPPClient extends XMPPClient
{

    /**
     * 获取热门类别类别的xmpp通信
     * 
     * @param cityId 城市ID，为0时不指定城市
     * @param callBackHandler 回调接口
     */
    public HotMerchantVipCollocionXMPPClient(int cityId, XMPPCallbackInterface callBackHandler)
    {
        Packet qq = getIQPacket(cityId);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    /**
     * 热门商家类别包
     * 
     * @return 数据包
     */
    public IQPacket getIQPacket(int cityId)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        StringBuilder xmlPack = new StringBuilder();
        // A city id of 0 means no city and is sent as an empty citycode element rather than the
        // digit; any other value, e.g. 310, is written as <citycode>310</citycode>. Negative ids
        // get no special handling and are written as they are.
        if (cityId != 0)
        {
            xmlPack.append("<query xmlns=\"dw:vip:category\">")// root
                    .append("<citycode>" + cityId + "</citycode>")// 城市ID

                    .append("</query>");
        }
        else
        {
            xmlPack.append("<query xmlns=\"dw:vip:category\">")// root
                    .append("<citycode></citycode>")// 城市ID

                    .append("</query>");
        }

        qq.setChildElementXML(xmlPack.toString());
        return qq;
    }
}

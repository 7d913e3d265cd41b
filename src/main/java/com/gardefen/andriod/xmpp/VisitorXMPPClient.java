/*
 * Queues one paged dw:address:visitor get that lists visitors of a place given by name and
 * coordinates. The constructor stores the paging window first, and getIQPacket reads it back
 * through the base-class getters.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 地点访客(脚印)查询
 */
public class VisitorXMPPClient extends XMPPClient
{

    /**
     * @param address 地点名称
     * @param longitude 经度
     * @param latitude 纬度
     * @param startRow 开始行
     * @param maxRow 结束行
     * @param callBackHandler 回调
     */
    public VisitorXMPPClient(String address, double longitude,
            double latitude, int startRow, int maxRow, XMPPCallbackInterface callBackHandler)
    {
        // Without these two calls before getIQPacket, startRow and endRow would both go out as 0.
        super.setStartRow(startRow);
        super.setMaxRow(maxRow);

        Packet qq = getIQPacket(address, longitude, latitude);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }

    public IQPacket getIQPacket(String address, double longitude, double latitude)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        StringBuilder xmlbBuilder = new StringBuilder();

        // The StringBuilder chain still concatenates inside each append, and the element order is
        // address, longitude, latitude, startRow, endRow.
        xmlbBuilder.append("<query xmlns=\"dw:address:visitor\">")// root
                .append("<address>" + StringUtils.escapeForXML(address) + "</address>")// 地址
                .append("<longitude>" + longitude + "</longitude>")// 经度
                .append("<latitude>" + latitude + "</latitude>")// 纬度
                .append("<startRow>" + super.getStartRow() + "</startRow>")// 开始行
                .append("<endRow>" + super.getMaxRow() + "</endRow>")// 结束行
                .append("</query>");

        qq.setChildElementXML(xmlbBuilder.toString());
        return qq;
    }
}

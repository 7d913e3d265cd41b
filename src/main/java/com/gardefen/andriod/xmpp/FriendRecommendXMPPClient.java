/*
 * Pages through friend recommendations for a user. The constructor stores the paging window in
 * inherited fields and builds a GET query with the escaped user id, that window and a fixed
 * protocol version. It then registers the callback under the packet's generated ID and queues the
 * packet.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 推荐好友包 xmpp
 */
public class FriendRecommendXMPPClient extends XMPPClient
{

    /**
     * 查询该好友推荐列表
     * @param uid 用户id
     * @param startRow 开始行
     * @param maxRow 查询多少条
     * @param callBackHandler 获取回调返回值的对象
     */
    public FriendRecommendXMPPClient(String uid,int startRow,int maxRow,XMPPCallbackInterface callBackHandler)
    {
        // These are set before building, since getIQPacket reads the window back from these
        // fields.
        super.setStartRow(startRow);
        super.setMaxRow(maxRow);
        
        Packet qq = getIQPacket(uid);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    
    /**
     * 查询推荐好友列表数据包
     * @param uid 用户id
     * @return 数据包
     */
    public IQPacket getIQPacket(String uid)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        StringBuilder xmlPack = new StringBuilder();
        // Unlike the other queries here, the version is fixed at 1.5 rather than passed in, and
        // uid is a string, so it is escaped.
        xmlPack.append("<query xmlns=\"dw:user:recommend\">")// root
        .append("<uid>" + StringUtils.escapeForXML(uid) + "</uid>")// 用户id
        .append("<startRow>" + super.getStartRow() + "</startRow>")//从第几行开始
        .append("<endRow>" + super.getMaxRow() + "</endRow>")// 行数
        .append("<version>1.5</version>")//协议版本
        .append("</query>");
        qq.setChildElementXML(xmlPack.toString());
        return qq;
    }
}

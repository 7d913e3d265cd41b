/*
 * Queries the posts shared by a user, one page at a time. The paging window is stored in inherited
 * fields first. A GET query with uid, the escaped vid, the window and the version is then built,
 * given a generated packet ID that keys the callback, and queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 查询用户帖子信息的xmpp
 */
public class FriendSharedRecordXMPPClient extends XMPPClient
{

    /**
     * 通过uid查询好友发的帖子
     * @param uid 用户id
     * @param vid 帖子id
     * @param startRow 开始结果
     * @param endRow 总条数
     * @param version 版本
     * @param callBackHandler 异步通信模式的回调接口
     */
    public FriendSharedRecordXMPPClient(int uid,String vid,int startRow,int endRow,String version,XMPPCallbackInterface callBackHandler)
    {
        // endRow is stored as the max row and the builder reads it back, so this must come before
        // getIQPacket.
        super.setStartRow(startRow);
        super.setMaxRow(endRow);
        
        Packet qq = getIQPacket(uid,vid,version);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    /**
     * 查询用户帖子数据包
     * @param uid 想要查询的用户的id
     * @param vid 帖子id
     * @param version 版本
     * @return 数据包
     */
    public IQPacket getIQPacket(int uid,String vid,String version)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        StringBuilder xmlPack = new StringBuilder();
        // For example, uid 4, vid "12", startRow 0 and endRow 20 yield
        // <uid>4</uid><vid>12</vid><startRow>0</startRow><endRow>20</endRow>; version is inserted
        // unescaped.
        xmlPack.append("<query xmlns=\"dw:share\">")// root
        .append("<uid>" + uid + "</uid>")// 想要查询的用户的id
        .append("<vid>"+StringUtils.escapeForXML(vid)+"</vid>")// 帖子id
        .append("<startRow>" + super.getStartRow() + "</startRow>")// 开始行
        .append("<endRow>" + super.getMaxRow() + "</endRow>")// 从结果集开始获取的条数
        .append("<version>"+version+"</version>")//协议版本
        .append("</query>");
        qq.setChildElementXML(xmlPack.toString());
        return qq;
    }
}

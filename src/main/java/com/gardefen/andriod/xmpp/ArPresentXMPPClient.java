/*
 * Handles AR gifts in both directions under one namespace. One constructor pages through a user's
 * gifts with a GET query; the other sends a gift with a SET query carrying room, recipient and
 * custom message fields. Each constructor builds its packet, stamps a generated ID that keys the
 * callback, and queues it. Free-text fields travel inside CDATA sections and pass first through
 * cdata, so their content cannot close a section early.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 礼物推送 xmpp
 */
public class ArPresentXMPPClient extends XMPPClient
{

    /**
     * 获取礼物推送
     * @param uid 自己的id
     * @param startRow 开始行
     * @param endRow 行数
     * @param type 查询类型
     * @param version 协议版本
     * @param callBackHandler 获取礼物推送后执行的回调方法
     */
    public ArPresentXMPPClient(int uid,int startRow,int endRow,int type, String version,XMPPCallbackInterface callBackHandler)
    {
        // The window is stored before building because the GET builder reads it back through
        // getStartRow and getMaxRow.
        super.setStartRow(startRow);
        super.setMaxRow(endRow);
        
        Packet qq = getIQPacket(uid,version,type);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    
    /**
     * 赠送礼物
     * @param mgid 礼物id
     * @param uid 设置自己的id
     * @param mrid 房间id
     * @param customcontent 自定义消息内容
     * @param customimage 自定义消息图片
     * @param tuid 受赠者的id
     * @param nickName 受赠者的名字
     * @param callBackHandler 赠送礼物后执行的回调操作
     */
    public ArPresentXMPPClient(int mgid,int uid,int mrid,String customcontent,String customimage,String tuid,String nickName,
            XMPPCallbackInterface callBackHandler)
    {
        // Sending a gift involves no paging, so the inherited row fields are left untouched here.
        Packet qq = getIQPacket(mgid,uid,mrid,customcontent,customimage,tuid,nickName);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    
    /**
     * 获取礼物的数据包
     * @param uid 用户id
     * @param version 版本号
     * @param type 查询类型
     * @return 数据包
     */
    public IQPacket getIQPacket(int uid, String version,int type)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.GET);
        StringBuilder xmlPack = new StringBuilder();
        // For example, uid 5, type 1, startRow 0 and endRow 10 yield
        // <uid>5</uid><type>1</type><startRow>0</startRow><endRow>10</endRow>, followed by the
        // version.
        xmlPack.append("<query xmlns=\"dw:user:game\">")// root
        .append("<uid>" + uid + "</uid>")// 用户id
        .append("<type>"+type+"</type>")//查询类型
        .append("<startRow>" + super.getStartRow() + "</startRow>")//从第几行开始
        .append("<endRow>" + super.getMaxRow() + "</endRow>")//行数
        .append("<version>"+version+"</version>")//协议版本
        .append("</query>");
        qq.setChildElementXML(xmlPack.toString());
        return qq;
    }
    
    /**
     * 发送礼物的数据包
     * @param mgid  礼物id
     * @param uid 设置自己的id
     * @param mrid 房间id
     * @param customcontent 自定义消息内容
     * @param customimage 自定义消息图片
     * @param tuid 受赠者的id
     * @param nickName 受赠者的名字
     * @return 数据包
     */
    public IQPacket getIQPacket(int mgid,int uid,int mrid,String customcontent,String customimage,String tuid,String nickName)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.SET);
        StringBuilder xmlbuilder = new StringBuilder();
        // tuid is XML-escaped as element text, while the content, image and nickname go into
        // CDATA, where entity escapes would be kept as literal text instead of being decoded.
        xmlbuilder.append("<query xmlns=\"dw:user:game\">")// root
        .append("<mgid>" + mgid + "</mgid>")// 礼物id
        .append("<uid>"+uid+"</uid>")//送礼者自己id
        .append("<mrid>"+mrid+"</mrid>")//房间id
        .append("<customContent><![CDATA[" + cdata(customcontent) + "]]></customContent>")//消息内容
        .append("<customImage><![CDATA[" + cdata(customimage) + "]]></customImage>")//消息图片地址
        .append("<tuid>"+StringUtils.escapeForXML(tuid)+"</tuid>")//收礼者id
        .append("<nick><![CDATA[" + cdata(nickName) + "]]></nick>")//收礼者昵称|null
        .append("</query>");
        qq.setChildElementXML(xmlbuilder.toString());
        return qq;
    }

    /**
     * Makes text safe to wrap in CDATA by splitting every ]]> across two sections: a]]>b becomes
     * a]]]]><![CDATA[>b, which inside the wrapper reads back as a]]>b. A null stays null, and
     * string concatenation then writes the word null into the element.
     */
    private static String cdata(String text)
    {
        return text == null ? null : text.replace("]]>", "]]]]><![CDATA[>");
    }
}

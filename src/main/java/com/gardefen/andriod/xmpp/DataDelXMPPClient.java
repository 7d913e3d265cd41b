/*
 * Sends a SET request deleting one of the player's items, identified by a type string and a
 * numeric id. Both constructors build the query through the (String, int) builder, register the
 * callback under the packet's generated ID and queue it. The (int, String) builder produces
 * identical XML with its arguments swapped. Each builder logs the XML before attaching it.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;
import com.gardefen.andriod.util.SystemUtil;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/***
 * 玩家删除物品包
 */
public class DataDelXMPPClient extends XMPPClient
{
    public DataDelXMPPClient(int delid, int startRow,int maxRow,String typeString,
            XMPPCallbackInterface callBackHandler)
    {
        Packet qq = getIQPacket( typeString,delid);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);

    }

    public DataDelXMPPClient(int upvid, String typeString, XMPPCallbackInterface callBackHandler)
    {
        // Despite its name, upvid fills the delid element, exactly as delid does in the other
        // constructor.
        Packet qq = getIQPacket(typeString, upvid);
        String pid = this.getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }

    public IQPacket getIQPacket(int upvid, String type)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.SET);

        StringBuilder builder = new StringBuilder();

        builder.append("<query xmlns=\"dw:user:delete:operate\">") // root
                .append("<type>" + type + "</type>") // 删除类型
                .append("<delid>" +upvid + "</delid>") //删除id
                .append("</query>");

        SystemUtil.Log("ismsg", "set pack to delete xml=" + builder.toString(), "v");
        qq.setChildElementXML(builder.toString());

        return qq;
    }
    
    public IQPacket getIQPacket(String typeString,int delid)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.SET);

        StringBuilder xmlbBuilder = new StringBuilder();
        // The type goes in unescaped; e.g. typeString "x" and delid 42 give
        // <type>x</type><delid>42</delid>.
        xmlbBuilder.append("<query xmlns=\"dw:user:delete:operate\">") // root
                .append("<type>" + typeString + "</type>") // 删除类型
                .append("<delid>" +delid + "</delid>") // 删除id
                .append("</query>");

        SystemUtil.Log("ismsg", "set pack to delete xml=" + xmlbBuilder.toString(), "v");
        qq.setChildElementXML(xmlbBuilder.toString());

        
        return qq;
    }
    
}

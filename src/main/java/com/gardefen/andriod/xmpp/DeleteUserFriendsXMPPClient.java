/*
 * Removes a user from the roster: a roster-set IQ is built whose item names the user at the fixed
 * server domain with subscription remove. It is tagged with a generated packet ID, tied to the
 * callback by that ID and queued.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 删除用户好友
 * */
public class DeleteUserFriendsXMPPClient extends XMPPClient
{

    public DeleteUserFriendsXMPPClient(String delUserName,XMPPCallbackInterface callBackHandler)
    {
        Packet qq = getIQPacket(delUserName);

        String pid = getpacketID();
        qq.setPacketID(pid);
        this.addCallbackHandler(pid, callBackHandler);
        addPacket(qq);
    }
    
    private IQPacket getIQPacket(String delUserName)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.SET);

        StringBuilder xmlbBuilder = new StringBuilder();
        // The name is XML-escaped before the domain is appended, so a quote in it cannot close the
        // jid attribute.
        xmlbBuilder
                .append("<query xmlns=\"jabber:iq:roster\">")
                .append("<item jid=\"" + StringUtils.escapeForXML(delUserName) + "@im.example\" subscription=\"remove\"/>")
                .append("</query>");
        qq.setChildElementXML(xmlbBuilder.toString());

        return qq;
    }

}

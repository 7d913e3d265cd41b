/*
 * Adds a user to the roster by queuing two packets: first a roster-set IQ whose item names the
 * user at the fixed server domain, then a presence subscribe request addressed to that same JID.
 */
package com.gardefen.andriod.xmpp;

import com.gardefen.andriod.activity.service.XMPPCallbackInterface;
import com.gardefen.andriod.util.IQPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class AddUserFriendsXMPPClient extends XMPPClient
{

    public AddUserFriendsXMPPClient(String addUserName, XMPPCallbackInterface callback)
    {
        Packet qq = getIQPacket(addUserName);
        Packet pp = getPPPacket(addUserName);
        
        // Only the IQ gets the generated ID and the callback under that ID; the presence packet is
        // queued with neither.
        String pid = getpacketID();
        qq.setPacketID(pid);
        addCallbackHandler(pid, callback);
        super.addPacket(qq);
        super.addPacket(pp);
    }

    private Packet getIQPacket(String addUserName)
    {
        IQPacket qq = new IQPacket();
        qq.setType(IQ.Type.SET);
        StringBuilder xmlbBuilder = new StringBuilder();
        xmlbBuilder.append("<query xmlns='jabber:iq:roster'>").append(
                "<item jid=\"" + StringUtils.escapeForXML(addUserName) + "@im.example\"/>").append("</query>");
        qq.setChildElementXML(xmlbBuilder.toString());
        return qq;
    }

    private Packet getPPPacket(String addUserName)
    {
        Presence pp = new Presence(Presence.Type.subscribe);
        pp.setTo(addUserName + "@" + "im.example");
        return pp;
    }
}

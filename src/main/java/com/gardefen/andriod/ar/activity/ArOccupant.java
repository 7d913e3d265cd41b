package com.gardefen.andriod.ar.activity;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.MUCAdmin;
import org.jivesoftware.smackx.packet.MUCUser;

/**
 * Represents the information about a joined user in a particular room.
 */
public class ArOccupant {

    private String jid;
    private String affiliation;
    private String role;
    private String nick;

    /**
     * Built from an admin query item, which supplies the nick directly.
     */
    ArOccupant(MUCAdmin.Item item) {
        this.jid = item.getJid();
        this.affiliation = item.getAffiliation();
        this.role = item.getRole();
        this.nick = item.getNick();
    }

    ArOccupant(Presence presence) {
        MUCUser mucUser = (MUCUser)presence.getExtension(
        "x", "http://jabber.org/protocol/muc#user");
        MUCUser.Item item = mucUser.getItem();
        this.jid = item.getJid();
        this.affiliation = item.getAffiliation();
        this.role = item.getRole();
        this.nick = StringUtils.parseResource(presence.getFrom());
    }

    /**
     * Returns the role of the occupant in the room.
     *
     * @return the role of the occupant.
     */
    public String getRole() {
        return role;
    }

    /**
     * Returns the affiliation of the occupant in the room.
     *
     * @return the affiliation of the occupant.
     */
    public String getAffiliation() {
        return affiliation;
    }

    /**
     * Returns the XMPP address for the occupant.
     *
     * @return the XMPP address for the occupant.
     */
    public String getJid() {
        return jid;
    }

    /**
     * Returns the nickname that identifies the occupant in the room.
     *
     * @return the nickname that identified the affiliated user in the room.
     */
    public String getNick() {
        return nick;
    }

    /**
     * Occupants are equal when their jids match. Other fields are ignored.
     */
    public boolean equals(Object object) {
        if (!(object instanceof ArOccupant)) {
            return false;
        }

        ArOccupant otherOccupant = (ArOccupant) object;

        // jid must be non-null here.
        if (this.jid.equals(otherOccupant.jid)) {
            return true;
        }

        return false;
    }

    /**
     * jid must be non-null; only the jid is hashed, matching equals.
     */
    public int hashCode() {
        return this.jid.hashCode();
    }
}

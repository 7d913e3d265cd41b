/*
 * Joins and leaves an XEP-0045 room over a Smack connection and turns the room's presence traffic
 * into participant events. create() and join() both go through enter(), which adds one presence
 * listener for the whole room, sends the join presence and waits for the server's echo of our own
 * presence. While that listener is on, processPresence keeps occupantsMap and fires joined, left,
 * kicked, banned or nick-change events to a snapshot of the registered listeners. leave() and a
 * failed enter() remove the listener, so no events arrive while we are out of the room.
 */
package com.gardefen.andriod.ar.activity;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.packet.MUCInitialPresence;
import org.jivesoftware.smackx.packet.MUCOwner;
import org.jivesoftware.smackx.packet.MUCUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A multi-user chat room (XEP-0045) in the manner of Smack's MultiUserChat, changed for the AR
 * rooms: create() also enters a room that already exists and tells whether it was new, and the
 * participant listeners learn each occupant's real address and avatar photo hash
 * (vcard-temp:x:update) when the occupant joins, and the real address when it leaves. The room
 * must be non-anonymous for the real address to be known.
 */
public class ArMultiUserChat {

    private XMPPConnection connection;
    /** Room address, e.g. ar_5@conference.im.example */
    private String room;
    /**
     * Our nickname in the room, set by enter(). processPresence compares room/nickname with each
     * sender to tell our own presence apart.
     */
    private String nickname = null;
    /**
     * True from a successful enter() until leave(), or until the server sends our own unavailable
     * presence that is not a nick change.
     */
    private boolean joined = false;
    private final List<ArParticipantStatusListener> participantStatusListeners = new ArrayList<ArParticipantStatusListener>();
    /** Occupant room address (room/nick) to its last available presence. */
    private final Map<String, Presence> occupantsMap = new HashMap<String, Presence>();
    /**
     * Matches presences from the room and its occupants. The listener built on it is added once
     * per stay in the room and removed by stopListening().
     */
    private final PacketFilter presenceFilter;
    private final PacketListener presenceListener;
    /**
     * Keeps enter() from adding presenceListener a second time while it is still registered.
     */
    private boolean listening = false;

    public ArMultiUserChat(XMPPConnection connection, String room) {
        this.connection = connection;
        // The room address is stored in lower case, and every occupant address built from it
        // (room/nick) uses that form.
        this.room = room.toLowerCase();
        presenceFilter = new AndFilter(new FromMatchesFilter(this.room), new PacketTypeFilter(Presence.class));
        presenceListener = new PacketListener() {
            public void processPacket(Packet packet) {
                processPresence((Presence) packet);
            }
        };
    }

    public void addParticipantStatusListener(ArParticipantStatusListener listener) {
        synchronized (participantStatusListeners) {
            // A listener is kept only once; adding the same one again does nothing.
            if (!participantStatusListeners.contains(listener)) {
                participantStatusListeners.add(listener);
            }
        }
    }

    public boolean isJoined() {
        return joined;
    }

    /**
     * Enters the room with the given nickname, creating it when it does not exist yet.
     *
     * @return true when the server created the room (status 201); the new room stays locked
     *         until its configuration form is sent. false when an existing room was entered.
     * @throws XMPPException when the server refuses the nickname or does not answer.
     */
    public synchronized boolean create(String nickname) throws XMPPException {
        if (nickname == null || nickname.equals("")) {
            throw new IllegalArgumentException("Nickname must not be null or blank.");
        }
        if (joined) {
            throw new IllegalStateException("Creation failed - User already joined the room.");
        }
        Presence presence = enter(nickname);
        MUCUser mucUser = getMUCUserExtension(presence);
        // 201 is the MUC status for a room the server has just created. Any other status, or none,
        // means an existing room was entered.
        return mucUser != null && mucUser.getStatus() != null
                && "201".equals(mucUser.getStatus().getCode());
    }

    /**
     * Enters an existing room with the given nickname; leaves it first when already in it.
     */
    public synchronized void join(String nickname) throws XMPPException {
        if (nickname == null || nickname.equals("")) {
            throw new IllegalArgumentException("Nickname must not be null or blank.");
        }
        if (joined) {
            // Already in the room: leave() sends our unavailable presence and resets the state
            // before we enter again.
            leave();
        }
        enter(nickname);
    }

    private Presence enter(String nickname) throws XMPPException {
        String myRoomJID = room + "/" + nickname;
        // Set before the presence goes out, so that the listener knows our own presence and does
        // not report it as a participant joining.
        this.nickname = nickname;
        // Occupants from an earlier stay are dropped, so the new join reports everyone present as
        // joined.
        occupantsMap.clear();
        // The listener goes on before the join presence is sent. The server sends the other
        // occupants' presences before our own, and they would be missed otherwise.
        if (!listening) {
            connection.addPacketListener(presenceListener, presenceFilter);
            listening = true;
        }
        Presence joinPresence = new Presence(Presence.Type.available);
        joinPresence.setTo(myRoomJID);
        joinPresence.addExtension(new MUCInitialPresence());
        PacketFilter responseFilter = new AndFilter(new FromMatchesFilter(myRoomJID),
                new PacketTypeFilter(Presence.class));
        // The collector is created before sending, so an early reply is not lost. It matches only
        // presences from our own room/nick address.
        PacketCollector response = connection.createPacketCollector(responseFilter);
        connection.sendPacket(joinPresence);
        // Blocks for up to Smack's reply timeout; null means nothing came in time.
        Presence presence = (Presence) response.nextResult(SmackConfiguration.getPacketReplyTimeout());
        response.cancel();
        // On either failure the room listener is removed again. joined is still false here,
        // because create() requires it and join() has just left.
        if (presence == null) {
            stopListening();
            throw new XMPPException("No response from server.");
        } else if (presence.getError() != null) {
            stopListening();
            throw new XMPPException(presence.getError());
        }
        joined = true;
        return presence;
    }

    /**
     * The room's configuration form; only the owner may ask for it.
     */
    public Form getConfigurationForm() throws XMPPException {
        MUCOwner iq = new MUCOwner();
        iq.setTo(room);
        iq.setType(IQ.Type.GET);
        // A muc#owner GET sent to the bare room address. The reply carries the data form that
        // Form.getFormFrom reads.
        IQ answer = sendAndWait(iq);
        return Form.getFormFrom(answer);
    }

    /**
     * Sends the completed configuration form; this also unlocks a newly created room.
     */
    public void sendConfigurationForm(Form form) throws XMPPException {
        MUCOwner iq = new MUCOwner();
        iq.setTo(room);
        iq.setType(IQ.Type.SET);
        // The form's submit version goes into the IQ. The server's error, or its silence, becomes
        // an exception in sendAndWait.
        iq.addExtension(form.getDataFormToSend());
        sendAndWait(iq);
    }

    private IQ sendAndWait(IQ iq) throws XMPPException {
        // Matches the reply by packet ID, so only the answer to this IQ is taken. The collector
        // exists before sending, so an early reply is kept.
        PacketCollector response = connection.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
        connection.sendPacket(iq);
        IQ answer = (IQ) response.nextResult(SmackConfiguration.getPacketReplyTimeout());
        response.cancel();
        if (answer == null) {
            throw new XMPPException("No response from server.");
        } else if (answer.getError() != null) {
            throw new XMPPException(answer.getError());
        }
        return answer;
    }

    /**
     * Leaves the room; nothing happens when not in it.
     */
    public synchronized void leave() {
        if (!joined) {
            return;
        }
        Presence leavePresence = new Presence(Presence.Type.unavailable);
        leavePresence.setTo(room + "/" + nickname);
        // The listener is removed before the unavailable presence goes out, so the server's answer
        // to our own leaving is never processed or reported.
        stopListening();
        joined = false;
        occupantsMap.clear();
        connection.sendPacket(leavePresence);
    }

    private void stopListening() {
        if (listening) {
            connection.removePacketListener(presenceListener);
            listening = false;
        }
    }

    private void processPresence(Presence presence) {
        String from = presence.getFrom();
        // Our own presence is the one from the address the join was sent to.
        boolean isUserStatusModification = from.equals(room + "/" + nickname);
        MUCUser mucUser = getMUCUserExtension(presence);
        if (presence.getType() == Presence.Type.available) {
            Presence oldPresence;
            synchronized (occupantsMap) {
                // put returns the occupant's earlier presence. Only the first available presence
                // after an absence counts as a join; later ones, such as status changes, just
                // replace the stored one.
                oldPresence = occupantsMap.put(from, presence);
            }
            if (oldPresence == null && !isUserStatusModification) {
                fireJoined(from, getRealJid(presence), getPhotoHash(presence));
            }
        } else if (presence.getType() == Presence.Type.unavailable) {
            synchronized (occupantsMap) {
                occupantsMap.remove(from);
            }
            // Codes handled below: 307 is kicked, 301 banned, 303 nickname change. Any other code,
            // or none, is a plain leave.
            String code = mucUser != null && mucUser.getStatus() != null ? mucUser.getStatus().getCode() : null;
            if (isUserStatusModification && !"303".equals(code)) {
                // We were removed from the room by the server or a moderator; reported as our
                // own leaving, so that the listener can enter again.
                joined = false;
                occupantsMap.clear();
                fireLeft(from, getRealJid(presence));
                return;
            }
            // A kicked, banned or renamed occupant has already left the map. After a 303, another
            // occupant's next available presence comes from the new address and so fires joined
            // for it.
            if ("307".equals(code)) {
                MUCUser.Item item = mucUser.getItem();
                fireKicked(from, item.getActor(), item.getReason());
            } else if ("301".equals(code)) {
                MUCUser.Item item = mucUser.getItem();
                fireBanned(from, item.getActor(), item.getReason());
            } else if ("303".equals(code)) {
                fireNicknameChanged(from, mucUser.getItem().getNick());
            } else {
                fireLeft(from, getRealJid(presence));
            }
        }
    }

    /** The occupant's real address from the muc#user item, or null in an anonymous room. */
    private String getRealJid(Presence presence) {
        MUCUser mucUser = getMUCUserExtension(presence);
        if (mucUser == null || mucUser.getItem() == null) {
            return null;
        }
        // Reached only when a muc#user item exists; the address itself is read through ArOccupant.
        return new ArOccupant(presence).getJid();
    }

    /** The avatar hash of vcard-temp:x:update, "" when the presence carries none. */
    private String getPhotoHash(Presence presence) {
        // The photo is read only when Smack has parsed the extension as a DefaultPacketExtension,
        // from the text of its photo child. Any other type, or no photo, gives "".
        PacketExtension extension = presence.getExtension("x", "vcard-temp:x:update");
        if (extension instanceof DefaultPacketExtension) {
            String photo = ((DefaultPacketExtension) extension).getValue("photo");
            if (photo != null) {
                return photo;
            }
        }
        return "";
    }

    private MUCUser getMUCUserExtension(Packet packet) {
        if (packet != null) {
            // Null when the packet has no muc#user x element.
            return (MUCUser) packet.getExtension("x", "http://jabber.org/protocol/muc#user");
        }
        return null;
    }

    /**
     * Copies the list under its lock, so listeners run without the lock held and can add listeners
     * during a callback without disturbing the loop.
     */
    private ArParticipantStatusListener[] listeners() {
        synchronized (participantStatusListeners) {
            return participantStatusListeners.toArray(new ArParticipantStatusListener[participantStatusListeners.size()]);
        }
    }

    private void fireJoined(String participant, String account, String photohash) {
        for (ArParticipantStatusListener listener : listeners()) {
            listener.joined(participant, account, photohash);
        }
    }

    private void fireLeft(String participant, String account) {
        for (ArParticipantStatusListener listener : listeners()) {
            listener.left(participant, account);
        }
    }

    private void fireKicked(String participant, String actor, String reason) {
        for (ArParticipantStatusListener listener : listeners()) {
            listener.kicked(participant, actor, reason);
        }
    }

    private void fireBanned(String participant, String actor, String reason) {
        for (ArParticipantStatusListener listener : listeners()) {
            listener.banned(participant, actor, reason);
        }
    }

    private void fireNicknameChanged(String participant, String newNickname) {
        for (ArParticipantStatusListener listener : listeners()) {
            listener.nicknameChanged(participant, newNickname);
        }
    }
}

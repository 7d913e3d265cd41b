package com.gardefen.andriod.ar.activity;

/**
 * Interface that allows for implementing classes to listen for Participant status changes.
 */
public interface ArParticipantStatusListener {

    /**
     * Called when a room occupant is kicked from the room.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     * @param actor the room occupant that kicked the user from the room.
     * @param reason the reason why the user was kicked off from the room.
     */
    void kicked(String participant, String actor, String reason);

    /**
     * Called when a MultiUserChat grants admin privileges to a user.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void adminGranted(String participant);

    /**
     * Called when a MultiUserChat revokes admin privileges of a user.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void adminRevoked(String participant);

    /**
     * Called when a MultiUserChat grants membership to a user.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void membershipGranted(String participant);

    /**
     * Called when a MultiUserChat revokes membership of a user.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void membershipRevoked(String participant);

    /**
     * Called when a MultiUserChat user's nickname has changed.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     * @param newNickname the new nickname that the user has decided to use.
     */
    void nicknameChanged(String participant, String newNickname);

    /**
     * Called when a MultiUserChat grants moderator privileges to a user.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void moderatorGranted(String participant);

    /**
     * Called when a MultiUserChat revokes moderator privileges of a user.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void moderatorRevoked(String participant);

    /**
     * Called when a MultiUserChat grants ownership of the room to a user.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void ownershipGranted(String participant);

    /**
     * Called when a MultiUserChat revokes ownership of a user.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void ownershipRevoked(String participant);

    /**
     * Called when a MultiUserChat grants voice to a user.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void voiceGranted(String participant);

    /**
     * Called when a MultiUserChat revokes voice of a user.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void voiceRevoked(String participant);

    /**
     * Called when a room occupant is banned from the room.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void banned(String participant, String by, String reason);

    /**
     * Called when room occupants join the room.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void joined(String participant, String role,String affiliation);

    /**
     * Called when room occupants leave the room.
     *
     * @param participant the address of the participant in the room (e.g. room@conference.jabber.org/nick)
     */
    void left(String participant, String nickName);

}

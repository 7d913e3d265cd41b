package com.gardefen.andriod.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.RoomType;

/**
 * Stand-in for the maker's XMPP/HTTP server: multi-user chat whose rooms, made on first join,
 * are non-anonymous, so every occupant sees the others' real addresses (the AR rooms read them).
 */
public class NonAnonymousConference extends Conference {

	public NonAnonymousConference(String name) {
		super(name);
	}

	@Override
	public Room createRoom(Entity jid, String name, RoomType... types) {
		List<RoomType> all = new ArrayList<RoomType>(Arrays.asList(types));
		if (!all.contains(RoomType.FullyAnonymous) && !all.contains(RoomType.SemiAnonymous)) {
			all.add(RoomType.NonAnonymous);
		}
		return super.createRoom(jid, name, all.toArray(new RoomType[all.size()]));
	}
}

package com.gardefen.andriod.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLFragment;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityUtils;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.handler.MUCIqAdminHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.handler.MUCMessageHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.handler.MUCPresenceHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Occupant;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.RoomType;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.components.ComponentStanzaProcessor;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: multi-user chat (conference.im.example) where
 * every occupant sees the others' real addresses, as the AR rooms need. Vysper 0.7's
 * MUCPresenceHandler leaves the real jid out of the presences of the occupants already in a
 * room that it sends to one who joins, even in a non-anonymous room; this module's presence
 * handler puts it into each &lt;x xmlns="http://jabber.org/protocol/muc#user"&gt;&lt;item/&gt;
 * of a non-anonymous room (rooms are made non-anonymous by NonAnonymousConference), also into
 * the presence that tells the others an occupant left.
 */
public class StandInMucModule extends MUCModule {

	private static final String MUC_USER = NamespaceURIs.XEP0045_MUC_USER;

	private final Conference conference;
	private ComponentStanzaProcessor processor;

	public StandInMucModule(String subdomain, Conference conference) {
		super(subdomain, conference);
		this.conference = conference;
	}

	@Override
	public void initialize(ServerRuntimeContext ctx) {
		super.initialize(ctx);
		processor = new ComponentStanzaProcessor(ctx);
		processor.addHandler(new RealJidPresenceHandler(conference));
		processor.addHandler(new MUCMessageHandler(conference, EntityUtils.createComponentDomain(getSubdomain(), ctx)));
		processor.addHandler(new MUCIqAdminHandler(conference));
	}

	@Override
	public StanzaProcessor getStanzaProcessor() {
		return processor;
	}

	private static class RealJidPresenceHandler extends MUCPresenceHandler {
		private final Conference conference;
		/** Occupant room address (room/nick) to the real address it was last shown with. */
		private final Map<String, String> realJids = new ConcurrentHashMap<String, String>();

		RealJidPresenceHandler(Conference conference) {
			super(conference);
			this.conference = conference;
		}

		@Override
		protected void relayStanza(Entity receiver, Stanza stanza, ServerRuntimeContext ctx) {
			Entity from = stanza.getFrom();
			if ("presence".equals(stanza.getName()) && from != null && from.getResource() != null) {
				Room room = conference.findRoom(from.getBareJID());
				Occupant occupant = room == null ? null : room.findOccupantByNick(from.getResource());
				String jid = null;
				if (occupant != null && room.isRoomType(RoomType.NonAnonymous)) {
					jid = occupant.getJid().getFullQualifiedName();
					realJids.put(from.getFullQualifiedName(), jid);
				} else if (occupant == null && room != null && room.isRoomType(RoomType.NonAnonymous)) {
					// an occupant leaving is no longer in the room: the address it had
					jid = realJids.get(from.getFullQualifiedName());
				}
				if (jid != null) {
					StanzaBuilder b = new StanzaBuilder(stanza.getName(), stanza.getNamespaceURI());
					for (Attribute a : stanza.getAttributes()) {
						b.addAttribute(a);
					}
					copyInner(stanza, b, jid);
					stanza = b.build();
				}
			}
			super.relayStanza(receiver, stanza, ctx);
		}

		private static void copyInner(XMLElement from, StanzaBuilder b, String jid) {
			for (XMLFragment f : from.getInnerFragments()) {
				if (f instanceof XMLText) {
					b.addText(((XMLText) f).getText());
					continue;
				}
				XMLElement e = (XMLElement) f;
				b.startInnerElement(e.getName(), e.getNamespaceURI());
				for (Attribute a : e.getAttributes()) {
					b.addAttribute(a);
				}
				if ("item".equals(e.getName()) && MUC_USER.equals(e.getNamespaceURI())
						&& e.getAttribute("jid") == null) {
					b.addAttribute("jid", jid);
				}
				copyInner(e, b, jid);
				b.endInnerElement();
			}
		}
	}
}

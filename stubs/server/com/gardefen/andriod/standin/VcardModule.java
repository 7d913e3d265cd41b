package com.gardefen.andriod.standin;

import java.util.ArrayList;
import java.util.List;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.modules.DefaultDiscoAwareModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.servicediscovery.management.Feature;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoElement;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoRequest;
import org.apache.vysper.xmpp.modules.servicediscovery.management.ServerInfoRequestListener;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: vcard-temp (avatars), cards kept in the store by
 * user name. A get or set addressed to user@domain is about that user (the app sets its own
 * card with a "to"), otherwise about the stream's user. Used instead of Vysper 0.7's
 * VcardTempModule, whose get answer carries the card as escaped text that Smack cannot read.
 */
public class VcardModule extends DefaultDiscoAwareModule implements ServerInfoRequestListener {

	private final StandInStore store;

	public VcardModule(StandInStore store) {
		this.store = store;
	}

	@Override
	public String getName() {
		return "vcard-temp (stand-in)";
	}

	@Override
	public String getVersion() {
		return "1";
	}

	@Override
	protected void addServerInfoRequestListeners(List<ServerInfoRequestListener> listeners) {
		listeners.add(this);
	}

	public List<InfoElement> getServerInfosFor(InfoRequest request) {
		List<InfoElement> infos = new ArrayList<InfoElement>();
		infos.add(new Feature(NamespaceURIs.VCARD_TEMP));
		return infos;
	}

	@Override
	protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
		dictionary.add(new NamespaceHandlerDictionary(NamespaceURIs.VCARD_TEMP, new Handler()));
	}

	private class Handler extends DefaultIQHandler {
		@Override
		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, NamespaceURIs.VCARD_TEMP);
		}

		private String owner(IQStanza stanza, SessionContext session) {
			Entity to = stanza.getTo();
			if (to != null && to.getNode() != null) {
				return to.getNode();
			}
			return session.getInitiatingEntity().getNode();
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			store.putVcard(owner(stanza, session), stanza.getFirstInnerElement());
			return Iq.emptyResult(stanza);
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
			XMLElement card = store.vcard(owner(stanza, session));
			StanzaBuilder b = StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(),
					IQStanzaType.RESULT, stanza.getID());
			if (card != null) {
				b.addPreparedElement(card);
			} else {
				b.startInnerElement("vCard", NamespaceURIs.VCARD_TEMP).endInnerElement();
			}
			return b.build();
		}
	}
}

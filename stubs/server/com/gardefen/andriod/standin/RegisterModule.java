package com.gardefen.andriod.standin;

import java.util.List;

import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;

/**
 * Stand-in for the maker's XMPP/HTTP server: in-band registration with the store's
 * RegisterHandler. Being an InBandRegistrationModule, Vysper still announces
 * &lt;register xmlns="http://jabber.org/features/iq-register"/&gt; in the stream features.
 */
public class RegisterModule extends InBandRegistrationModule {

	private final StandInStore store;

	public RegisterModule(StandInStore store) {
		this.store = store;
	}

	@Override
	protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
		dictionary.add(new NamespaceHandlerDictionary(NamespaceURIs.JABBER_IQ_REGISTER,
				new RegisterHandler(store)));
	}
}

package com.gardefen.andriod.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:user:dynamic, the device-id upload
 * (MyVipActivity.sendDeviceData through UserDynamicXMPPClient, type 6 = phone info). A set
 * &lt;uid/&gt;&lt;deviceid/&gt;&lt;type/&gt; keeps one "device" row per uid and type (a new
 * upload replaces the old one) and answers an empty result; the app only checks for an error.
 */
public class UserDynamicHandler extends DwHandler {

	public static final String NAMESPACE = "dw:user:dynamic";

	public UserDynamicHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("username", username(session));
		for (XMLElement e : query.getInnerElements()) {
			row.put(e.getName(), Iq.text(e));
		}
		String key = row.get("uid") + "#" + row.get("type");
		row.put("key", key);
		synchronized (store) {
			if (store.update("device", "key", key, row) == 0) {
				store.insert("device", row);
			}
		}
		return Iq.emptyResult(stanza);
	}
}

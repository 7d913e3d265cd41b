package com.gardefen.andriod.standin;

import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: reading a request's query and writing the
 * replies every handler gives (results and errors).
 */
public class Iq {

	public static final String STANZAS_NS = "urn:ietf:params:xml:ns:xmpp-stanzas";

	private Iq() {
	}

	/** The request's first child, the &lt;query xmlns=.../&gt; element. */
	public static XMLElement query(IQStanza stanza) {
		return stanza.getFirstInnerElement();
	}

	/** Text of the first child element of parent with that name, or null when it is missing. */
	public static String text(XMLElement parent, String name) {
		if (parent == null) {
			return null;
		}
		for (XMLElement e : parent.getInnerElements()) {
			if (name.equals(e.getName())) {
				return text(e);
			}
		}
		return null;
	}

	/** The whole text of an element ("" when it has none). */
	public static String text(XMLElement e) {
		StringBuilder sb = new StringBuilder();
		for (XMLText t : e.getInnerTexts()) {
			sb.append(t.getText());
		}
		return sb.toString();
	}

	/** A result for the request, with its query opened in namespace ns (close it with endInnerElement). */
	public static StanzaBuilder result(IQStanza stanza, String ns) {
		StanzaBuilder b = StanzaBuilder.createIQStanza(null, stanza.getFrom(), IQStanzaType.RESULT,
				stanza.getID());
		b.startInnerElement("query", ns);
		return b;
	}

	/** An empty result. */
	public static Stanza emptyResult(IQStanza stanza) {
		return StanzaBuilder.createIQStanza(null, stanza.getFrom(), IQStanzaType.RESULT, stanza.getID())
				.build();
	}

	/** Writes each entry as &lt;key&gt;value&lt;/key&gt; in namespace ns, with no whitespace. */
	public static void fields(StanzaBuilder b, String ns, Map<String, String> row, List<String> skip) {
		for (Map.Entry<String, String> e : row.entrySet()) {
			if (skip != null && skip.contains(e.getKey())) {
				continue;
			}
			b.startInnerElement(e.getKey(), ns);
			if (e.getValue() != null && e.getValue().length() > 0) {
				b.addText(e.getValue());
			}
			b.endInnerElement();
		}
	}

	/**
	 * An error reply: it repeats the request's &lt;query xmlns=.../&gt; child (empty), so the
	 * app's provider for that namespace makes its packet, and carries the error code Smack 3
	 * reads (code attribute) with the matching condition.
	 */
	public static Stanza error(IQStanza stanza, int code, String type, String condition) {
		StanzaBuilder b = StanzaBuilder.createIQStanza(null, stanza.getFrom(), IQStanzaType.ERROR,
				stanza.getID());
		XMLElement query = stanza.getFirstInnerElement();
		if (query != null) {
			b.startInnerElement(query.getName(), query.getNamespaceURI()).endInnerElement();
		}
		b.startInnerElement("error").addAttribute("code", Integer.toString(code))
				.addAttribute("type", type);
		b.startInnerElement(condition, STANZAS_NS).endInnerElement();
		b.endInnerElement();
		return b.build();
	}
}

package com.gardefen.andriod.standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Stand-in for the maker's XMPP/HTTP server: dw:merchant:queue, a merchant's queue tickets
 * (MerchantQueueXMPPClient). A merchant's queue is its "queue" row (qid, mcid, prefix, maxqueue =
 * the last number given, curqueue = the number being served, begintime, endtime, startnum,
 * endnum, resetTime); a ticket is a "queueticket" row (qid, mcid, uid, num, place, recTime).
 * <ul>
 * <li>get &lt;mcid/&gt;&lt;uid/&gt;: the queue of mcid (its hours), as one &lt;queue&gt;.</li>
 * <li>get &lt;mcid/&gt;&lt;qid/&gt;&lt;maxqueue&gt;N&lt;/maxqueue&gt;: ticket N of queue qid
 * (N is the ticket's place).</li>
 * <li>set &lt;num/&gt;&lt;mcid/&gt;&lt;uid/&gt;: a new ticket for uid, for a party of num, at
 * place maxqueue + 1 (maxqueue moves on); an empty num or no queue is a bad-request error.</li>
 * </ul>
 * Reply &lt;queues&gt;&lt;queue&gt;qid, prefix, maxqueue, curqueue, begintime, endtime, startnum,
 * endnum, recTime, resetTime, wait, place, mcid, uid&lt;/queue&gt;&lt;/queues&gt;
 * (UserQueueProvider). A ticket's maxqueue is its place; wait is the people ahead (place -
 * curqueue - 1), -1 when place is being served, -2 when it has passed.
 */
public class MerchantQueueHandler extends DwHandler {

	public static final String NAMESPACE = "dw:merchant:queue";

	public MerchantQueueHandler(StandInStore store) {
		super(store);
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String qid = Iq.text(query, "qid");
		if (qid == null) {
			Map<String, String> queue = store.find("queue", "mcid", Iq.text(query, "mcid"));
			return reply(stanza, queue == null ? null : item(queue, null));
		}
		Map<String, String> queue = store.find("queue", "qid", qid);
		for (Map<String, String> ticket : store.findAll("queueticket", "qid", qid)) {
			if (ticket.get("place").equals(Iq.text(query, "maxqueue"))) {
				return reply(stanza, item(queue, ticket));
			}
		}
		return Iq.error(stanza, 404, "cancel", "item-not-found");
	}

	@Override
	protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext session) {
		XMLElement query = Iq.query(stanza);
		String num = Iq.text(query, "num");
		Map<String, String> ticket = new LinkedHashMap<String, String>();
		synchronized (store) {
			Map<String, String> queue = store.find("queue", "mcid", Iq.text(query, "mcid"));
			if (queue == null || num == null || num.trim().length() == 0) {
				return Iq.error(stanza, 400, "modify", "bad-request");
			}
			String place = Integer.toString(Integer.parseInt(queue.get("maxqueue")) + 1);
			Map<String, String> moved = new LinkedHashMap<String, String>();
			moved.put("maxqueue", place);
			store.update("queue", "qid", queue.get("qid"), moved);
			ticket.put("qid", queue.get("qid"));
			ticket.put("mcid", queue.get("mcid"));
			ticket.put("uid", Iq.text(query, "uid"));
			ticket.put("num", num);
			ticket.put("place", place);
			ticket.put("recTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.insert("queueticket", ticket);
			return reply(stanza, item(queue, ticket));
		}
	}

	/** The queue row, or with a ticket that ticket's view of it. */
	private Map<String, String> item(Map<String, String> queue, Map<String, String> ticket) {
		Map<String, String> item = new LinkedHashMap<String, String>();
		for (String field : new String[] { "qid", "prefix", "maxqueue", "curqueue", "begintime", "endtime",
				"startnum", "endnum" }) {
			item.put(field, queue.get(field));
		}
		item.put("resetTime", queue.get("resetTime"));
		item.put("mcid", queue.get("mcid"));
		if (ticket != null) {
			int place = Integer.parseInt(ticket.get("place"));
			int served = Integer.parseInt(queue.get("curqueue"));
			item.put("maxqueue", ticket.get("place"));
			item.put("recTime", ticket.get("recTime"));
			item.put("place", ticket.get("place"));
			item.put("wait", Integer.toString(place > served ? place - served - 1 : place == served ? -1 : -2));
			item.put("uid", ticket.get("uid"));
		}
		return item;
	}

	private Stanza reply(IQStanza stanza, Map<String, String> item) {
		StanzaBuilder b = Iq.result(stanza, NAMESPACE);
		b.startInnerElement("queues", NAMESPACE);
		if (item != null) {
			b.startInnerElement("queue", NAMESPACE);
			Iq.fields(b, NAMESPACE, item, null);
			b.endInnerElement();
		}
		return b.endInnerElement().endInnerElement().build();
	}
}

package com.gardefen.andriod.standin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's XMPP/HTTP server: what its pay server does once an order is paid
 * (StandInServer.markPaid). A card purchase (an order with vid and type 1) becomes the user's
 * "uservip" row (status A) and is pushed as userOnlineBuy; a top-up (an order with uvid) adds its
 * amount to that card's balance and is pushed as userOnlinePay (countamount = the new balance).
 * MessageService stores both. Other orders (games) are only marked.
 */
class PaidOrders {

	private final StandInStore store;
	private final StandInServer server;

	PaidOrders(StandInStore store, StandInServer server) {
		this.store = store;
		this.server = server;
	}

	void credit(Map<String, String> order) {
		if (order == null) {
			return;
		}
		if (order.get("uvid") != null) {
			topUp(order);
		} else if (order.get("vid") != null && "1".equals(order.get("type"))) {
			buy(order);
		}
	}

	private void buy(Map<String, String> order) {
		Map<String, String> card = store.find("merchantvip", "vid", order.get("vid"));
		Map<String, String> user = store.find("user", "uid", order.get("uid"));
		if (card == null || user == null) {
			return;
		}
		SimpleDateFormat date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar now = Calendar.getInstance();
		String start = date.format(now.getTime());
		now.add(Calendar.YEAR, 1);
		Map<String, String> row = new LinkedHashMap<String, String>();
		String uvid = store.nextId("uservip", "uvid");
		row.put("uvid", uvid);
		row.put("vid", card.get("vid"));
		row.put("uid", user.get("uid"));
		row.put("username", user.get("username"));
		row.put("mcid", card.get("mcid"));
		row.put("aid", card.get("aid"));
		row.put("cid", card.get("cid"));
		row.put("vname", card.get("vname"));
		row.put("mname", card.get("mname"));
		row.put("vnumber", "V" + uvid);
		row.put("integral", "0.0");
		row.put("balance", "0.0");
		row.put("userCount", "0");
		row.put("imageSrc", card.get("imageSrc"));
		row.put("barCodeType", card.get("barCodeType"));
		row.put("recStatus", "A");
		row.put("vway", "0");
		store.insert("uservip", row);
		Map<String, String> push = new LinkedHashMap<String, String>();
		for (String key : new String[] { "uvid", "vid", "uid", "username", "vname", "mname", "vnumber", "balance",
				"integral", "userCount" }) {
			push.put(key, row.get(key));
		}
		push.put("startDate", start);
		push.put("endDate", date.format(now.getTime()));
		server.push(user.get("username"), "userOnlineBuy", push, null);
	}

	private void topUp(Map<String, String> order) {
		Map<String, String> card = store.find("uservip", "uvid", order.get("uvid"));
		if (card == null) {
			return;
		}
		double balance = parse(card.get("balance")) + parse(order.get("amount"));
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("balance", String.valueOf(balance));
		store.update("uservip", "uvid", card.get("uvid"), fields);
		Map<String, String> push = new LinkedHashMap<String, String>();
		push.put("uvid", card.get("uvid"));
		push.put("countamount", String.valueOf(balance));
		server.push(card.get("username"), "userOnlinePay", push, null);
	}

	private static double parse(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}
}

package com.gardefen.andriod.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;

/**
 * Stand-in for the maker's XMPP/HTTP server: the inclusive startRow..endRow window the app's
 * list clients send, applied to a list of rows.
 */
public class PagedRows {

	private PagedRows() {
	}

	/** Rows startRow..endRow (inclusive) of the request's query; all rows when it sends none. */
	public static List<Map<String, String>> page(XMLElement query, List<Map<String, String>> rows) {
		int start = toInt(Iq.text(query, "startRow"), 0);
		int end = toInt(Iq.text(query, "endRow"), rows.size() - 1);
		List<Map<String, String>> page = new ArrayList<Map<String, String>>();
		for (int i = Math.max(0, start); i <= end && i < rows.size(); i++) {
			page.add(rows.get(i));
		}
		return page;
	}

	private static int toInt(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}

/*
 * Keeps everything in memory only, and nothing is written back to the data file. Every public
 * method locks the store, so a handler can also lock it to make a find-then-write step atomic.
 */
package com.gardefen.andriod.standin;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.vysper.xml.fragment.XMLElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the maker's XMPP/HTTP server: its one data store, in memory.
 * <p>
 * Tables of rows; a row is an ordered map of field name to text. It is seeded from the plain
 * data file (stubs/server/standin-data.xml), whose root holds one element per row: the element
 * name is the table, each child element a field (a field with element children keeps them as
 * XML text). A run or a test extends it with {@link #load} or {@link #insert}. Every handler
 * reads and writes here; rows handed out are copies.
 */
public class StandInStore {

	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

	/** vcard-temp cards by user name (node). */
	private final Map<String, XMLElement> vcards = new LinkedHashMap<String, XMLElement>();

	/** Adds the rows of a data file (root element, one child per row). */
	public synchronized void load(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setExpandEntityReferences(false);
		String source = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(source)));
		NodeList rows = doc.getDocumentElement().getChildNodes();
		int[] at = { 0 };
		for (int i = 0; i < rows.getLength(); i++) {
			if (!(rows.item(i) instanceof Element)) {
				continue;
			}
			Element rowElement = (Element) rows.item(i);
			Map<String, String> row = new LinkedHashMap<String, String>();
			NodeList fields = rowElement.getChildNodes();
			for (int j = 0; j < fields.getLength(); j++) {
				if (fields.item(j) instanceof Element) {
					Element field = (Element) fields.item(j);
					row.put(field.getTagName(), fieldText(field, source, at));
				}
			}
			table(rowElement.getTagName()).add(row);
		}
	}

	/**
	 * A field's text; a field with element children keeps them as written in the source (the next
	 * &lt;field&gt;...&lt;/field&gt; from at[0] on, which moves past it).
	 */
	private static String fieldText(Element field, String source, int[] at) {
		boolean nested = false;
		NodeList children = field.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				nested = true;
			}
		}
		if (!nested) {
			return field.getTextContent().trim();
		}
		// Finds the raw text by searching the source string for the next bare tag of that name
		// from at[0]. It relies on nested fields appearing in document order and being written
		// without attributes.
		int start = source.indexOf("<" + field.getTagName() + ">", at[0]) + field.getTagName().length() + 2;
		at[0] = source.indexOf("</" + field.getTagName() + ">", start);
		return source.substring(start, at[0]).trim();
	}

	private List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Copies of all rows of a table, in insertion order. */
	public synchronized List<Map<String, String>> rows(String table) {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table)) {
			copy.add(new LinkedHashMap<String, String>(row));
		}
		return copy;
	}

	/** Copies of the rows whose field equals value. */
	public synchronized List<Map<String, String>> findAll(String table, String field, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table)) {
			if (value != null && value.equals(row.get(field))) {
				found.add(new LinkedHashMap<String, String>(row));
			}
		}
		return found;
	}

	/** A copy of the first row whose field equals value, or null. */
	public synchronized Map<String, String> find(String table, String field, String value) {
		List<Map<String, String>> found = findAll(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds a row (a copy of it) and returns the stored copy. */
	public synchronized Map<String, String> insert(String table, Map<String, String> row) {
		table(table).add(new LinkedHashMap<String, String>(row));
		return new LinkedHashMap<String, String>(row);
	}

	/**
	 * Puts the given fields into every row whose keyField equals keyValue; returns how many rows
	 * changed.
	 */
	public synchronized int update(String table, String keyField, String keyValue, Map<String, String> fields) {
		int n = 0;
		for (Map<String, String> row : table(table)) {
			if (keyValue != null && keyValue.equals(row.get(keyField))) {
				row.putAll(fields);
				n++;
			}
		}
		return n;
	}

	/** One more than the largest whole number in that field of the table (1 for none). */
	public synchronized String nextId(String table, String field) {
		long max = 0;
		for (Map<String, String> row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(row.get(field)));
			} catch (NumberFormatException e) {
				// not a number: not an id
			}
		}
		// Missing or non-numeric values make parseLong throw and are skipped. For example, ids 3
		// and 7 give 8.
		return Long.toString(max + 1);
	}

	public synchronized XMLElement vcard(String username) {
		return vcards.get(username);
	}

	public synchronized void putVcard(String username, XMLElement card) {
		vcards.put(username, card);
	}
}

/*
 * Flattens an XML fragment into a map from each leaf element name to its text, keeping first-seen
 * order in keys. It can then write the fragment back as a flat run of those leaves, taking values
 * from a caller's map.
 */
package com.gardefen.andriod.xmpp.provider;

import com.gardefen.andriod.util.SystemUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * 把XML片段展开成"元素名-文本"的表(只取叶子元素), 或用表中的值重新填写该片段.
 */
public class XmlParser {

	// 叶子元素名, 按文档顺序
	private final List<String> keys = new ArrayList<String>();

	/**
	 * Entries are not dropped, because the keys list holds strong references to the same interned
	 * name strings.
	 */
	private final WeakHashMap<String, String> hashMap_xml = new WeakHashMap<String, String>();

	public XmlParser(String xml) {
		// Null or empty input leaves both collections empty, so hashMapChangeXml then returns an
		// empty buffer.
		if (xml == null || "".equals(xml)) {
			return;
		}
		try {
			XmlPullParser parser = new MXParser();
			// 片段可能没有唯一的根元素
			parser.setInput(new StringReader("<root>" + xml + "</root>"));
			String name = null;
			StringBuffer text = new StringBuffer();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// WeakHashMap: 键用intern的字符串, 与调用者的字面量是同一对象
					name = parser.getName().intern();
					text.setLength(0);
				} else if (eventType == XmlPullParser.TEXT) {
					text.append(parser.getText());
				} else if (eventType == XmlPullParser.END_TAG) {
					// 起止标签之间没有子元素才是叶子
					if (parser.getName().equals(name)) {
						if (!keys.contains(name)) {
							keys.add(name);
						}
						// A repeated leaf name keeps one slot in keys, but the map keeps the last
						// value.
						hashMap_xml.put(name, text.toString());
					}
					// Clearing name at every end tag makes a parent's end tag miss: for a holding
					// b holding x, only b maps to x, while a and the added root are skipped.
					name = null;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// On a parse error, whatever was collected before the error is kept.
			SystemUtil.Log(e);
		}
	}

	public WeakHashMap<String, String> getHashMap_xml() {
		return hashMap_xml;
	}

	/**
	 * 按原片段的元素顺序输出, 值取自map(没有时保留原值).
	 */
	public StringBuffer hashMapChangeXml(WeakHashMap<String, String> map) {
		StringBuffer xml = new StringBuffer();
		for (String key : keys) {
			String value = map != null ? map.get(key) : null;
			if (value == null) {
				value = hashMap_xml.get(key);
			}
			xml.append("<").append(key).append(">");
			xml.append(StringUtils.escapeForXML(value));
			xml.append("</").append(key).append(">");
		}
		return xml;
	}
}

/*
 * Setters are looked up once per class and cached in beanMap, grouped by method name with typed
 * overloads before String ones. setProperty converts the text to each candidate's parameter type
 * in turn and calls the first one that converts. Getters are found afresh on every converModelTXml
 * call, ordered by the fields of the class and its superclasses, then the rest alphabetically.
 * Dates are written in the same yyyy-MM-dd HH:mm:ss form that parseDate tries first.
 */
package com.gardefen.andriod.util.xml;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * XML 与实体之间的转换.
 * 
 * The providers call setProperty with the element name turned into a setter name
 * (SystemUtil.getMethodName("set", name)) and the element's text. converModelTXml writes a model
 * in the same form, so what it writes reads back through those providers.
 */
public class XMLBeanUtil {

	/**
	 * Tried first when parsing and always used when writing.
	 */
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Fallback for date text with no time part.
	 */
	private static final String DATE = "yyyy-MM-dd";

	/** 缓存: 类 -> (方法名 -> 单参数 public 方法) */
	private static final Map<Class<?>, Map<String, List<Method>>> beanMap = Collections
			.synchronizedMap(new HashMap<Class<?>, Map<String, List<Method>>>());

	/**
	 * 设置实体属性. Finds the bean's public one-argument method named setterName and calls it with
	 * the text converted to its parameter type. A null bean, no such method, or a text that does
	 * not convert (an empty or malformed number, a date in neither format) sets nothing. Where
	 * several methods share the name, a typed one is tried before a String one.
	 * 
	 * @param bean 实体
	 * @param setterName 方法名, 如 setName
	 * @param text 元素文本
	 */
	public static void setProperty(Object bean, String setterName, String text) {
		// Null arguments are ignored.
		if (bean == null || setterName == null || text == null) {
			return;
		}
		// Any public one-argument instance method counts, not only ones whose names start with
		// set.
		List<Method> methods = getSetters(bean.getClass()).get(setterName);
		if (methods == null) {
			return;
		}
		for (Method method : methods) {
			// With setAge(Integer) and setAge(String), "12" calls the Integer method with 12.
			// "abc" fails to convert and falls through to the String method.
			Object value = convert(text, method.getParameterTypes()[0]);
			if (value != null) {
				try {
					method.invoke(bean, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stops after the first method whose value converts, even if invoke threw.
				return;
			}
		}
	}

	/**
	 * 清空反射缓存
	 */
	public static void clearBeanMap() {
		// Forces getSetters to rebuild each class's table on its next use.
		beanMap.clear();
	}

	/**
	 * 实体转换为XML. Writes each readable property of cls that is not null as
	 * &lt;name&gt;value&lt;/name&gt; inside an element named after the class (User gives
	 * &lt;user&gt;), the form the providers read. Dates are written as yyyy-MM-dd HH:mm:ss and text
	 * is escaped for XML.
	 * 
	 * @param model 实体
	 * @param cls 实体类
	 * @return XML 片段; null model gives ""
	 */
	public static String converModelTXml(Object model, Class<?> cls) {
		if (model == null) {
			return "";
		}
		// FriendShare gives friendShare as the root element.
		String root = decapitalize(cls.getSimpleName());
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(root).append(">");
		for (Method getter : getGetters(cls)) {
			Object value;
			try {
				value = getter.invoke(model);
			} catch (Exception e) {
				// A getter that throws is skipped rather than failing the whole conversion.
				continue;
			}
			if (value == null) {
				continue;
			}
			String name = decapitalize(getter.getName().substring(
					getter.getName().startsWith("is") ? 2 : 3));
			String text;
			if (value instanceof Date) {
				// A new SimpleDateFormat is made per call, since the class is not thread-safe.
				text = new SimpleDateFormat(DATE_TIME).format((Date) value);
			} else {
				// Smack's escapeForXML escapes characters such as < and &, so the text survives
				// inside the element.
				text = StringUtils.escapeForXML(value.toString());
			}
			sb.append("<").append(name).append(">").append(text).append("</")
					.append(name).append(">");
		}
		sb.append("</").append(root).append(">");
		return sb.toString();
	}

	private static Map<String, List<Method>> getSetters(Class<?> cls) {
		Map<String, List<Method>> setters = beanMap.get(cls);
		if (setters == null) {
			setters = new HashMap<String, List<Method>>();
			// getMethods includes inherited public methods, so superclass setters are found too.
			for (Method method : cls.getMethods()) {
				if (method.getParameterTypes().length != 1
						|| Modifier.isStatic(method.getModifiers())) {
					continue;
				}
				List<Method> list = setters.get(method.getName());
				if (list == null) {
					list = new ArrayList<Method>();
					setters.put(method.getName(), list);
				}
				// String last, so that a typed overload is tried first.
				if (method.getParameterTypes()[0] == String.class) {
					list.add(method);
				} else {
					list.add(0, method);
				}
			}
			beanMap.put(cls, setters);
		}
		return setters;
	}

	/**
	 * Public no-argument getters of cls, in the order its fields (and then its superclasses'
	 * fields) are declared, followed by any getter without a field.
	 */
	private static List<Method> getGetters(Class<?> cls) {
		Map<String, Method> byName = new HashMap<String, Method>();
		for (Method method : cls.getMethods()) {
			String name = method.getName();
			if (method.getParameterTypes().length != 0
					|| Modifier.isStatic(method.getModifiers())
					|| method.getReturnType() == void.class
					|| "getClass".equals(name)) {
				continue;
			}
			if (name.startsWith("get") && name.length() > 3) {
				byName.put(decapitalize(name.substring(3)), method);
			} else if (name.startsWith("is") && name.length() > 2
					&& (method.getReturnType() == boolean.class || method
							.getReturnType() == Boolean.class)) {
				byName.put(decapitalize(name.substring(2)), method);
			}
		}
		List<Method> getters = new ArrayList<Method>();
		// Walks from cls up through its superclasses, stopping before Object.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// remove ensures each getter is added once, even if a superclass declares a field
				// of the same name.
				Method getter = byName.remove(field.getName());
				if (getter == null) {
					// A field named Name, with a capital, still matches getName.
					getter = byName.remove(decapitalize(field.getName()));
				}
				if (getter != null) {
					getters.add(getter);
				}
			}
		}
		List<String> rest = new ArrayList<String>(byName.keySet());
		// Getters with no matching field are sorted by property name, so their order is stable
		// between calls.
		Collections.sort(rest);
		for (String name : rest) {
			getters.add(byName.get(name));
		}
		return getters;
	}

	/**
	 * Text to the given type; null when it does not convert.
	 */
	private static Object convert(String text, Class<?> type) {
		try {
			// Text-like types get the text untrimmed.
			if (type == String.class || type == Object.class
					|| type == CharSequence.class) {
				return text;
			}
			// Other types are trimmed first, so " 12 " converts to 12.
			String t = text.trim();
			if (type == int.class || type == Integer.class) {
				return Integer.valueOf(t);
			}
			if (type == long.class || type == Long.class) {
				return Long.valueOf(t);
			}
			if (type == double.class || type == Double.class) {
				return Double.valueOf(t);
			}
			if (type == float.class || type == Float.class) {
				return Float.valueOf(t);
			}
			if (type == short.class || type == Short.class) {
				return Short.valueOf(t);
			}
			if (type == boolean.class || type == Boolean.class) {
				if (t.length() == 0) {
					return null;
				}
				// Only true (in any case) or 1 gives true; yes or 0 gives false. Empty text sets
				// nothing.
				return Boolean.valueOf("true".equalsIgnoreCase(t) || "1".equals(t));
			}
			if (type == BigDecimal.class) {
				return new BigDecimal(t);
			}
			if (type == Date.class) {
				return parseDate(t);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		// Unlisted types, such as char or an enum, never convert, so setters taking them are never
		// called.
		return null;
	}

	private static Date parseDate(String text) {
		if (text.length() == 0) {
			return null;
		}
		try {
			// parse(String) may stop before the end of the text, so trailing characters after a
			// full match are ignored.
			return new SimpleDateFormat(DATE_TIME).parse(text);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(DATE).parse(text);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	private static String decapitalize(String name) {
		if (name == null || name.length() == 0) {
			return name;
		}
		// Lowercases only the first character: Sid gives sid, and URL gives uRL.
		return name.substring(0, 1).toLowerCase() + name.substring(1);
	}
}

package com.gardefen.andriod.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.gardefen.andriod.util.DWConstants;
import com.gardefen.andriod.util.SystemUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the maker's XMPP/HTTP server: its HTTP side (JDK HttpServer on a loopback port;
 * the app reaches it through the JVM's proxy setting -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=&lt;port&gt;). It answers by host and path:
 * <ul>
 * <li>a magazine's contents address (its "magazine" row's contentsrc, under
 * DWConstants.STATUSNET_HOST when not a full address): a page with the magazine's name and
 * picture;</li>
 * <li>images under DWConstants.STATUSNET_HOST: a plain placeholder PNG it makes;</li>
 * <li>the map page, http://maps.example/map.html?lat=&amp;lon=: a page showing that
 * position;</li>
 * <li>card layout XML, http://[files.]vipconfig.example/image/config/vip_&lt;cid&gt;.xml: the
 * "cardlayout" row of that cid (else cid "default");</li>
 * <li>DWConstants.PHONE_REGISTER (mobile, type): &lt;result&gt;-1&lt;/result&gt; for a number
 * that is not 1 and 10 digits, -2 for a number already registered, -3 for a type other than
 * DWConstants.PHONE_REGISTER_TYPE; otherwise it makes a 4-digit code, keeps it as a
 * "phonecode" row and answers &lt;securitycode&gt;code&lt;/securitycode&gt;;</li>
 * <li>DWConstants.PAY_SERVER_URL_ / BUY_SERVER_URL_: an "order" row (the request's fields,
 * status "unpaid") answered for Alipay (paytype 0: &lt;alipays&gt;&lt;alipay&gt;CDATA
 * order&lt;/alipay&gt;&lt;/alipays&gt;) or Wing pay (paytype 2: RESPONSECODE 000000 first, then
 * the order fields); DWConstants.WEBPAY_URL_: a page showing the state of the order named by its orderid
 * parameter, or of a new order made from its fields. An order
 * stays unpaid until a test marks it paid (StandInServer.markPaid).</li>
 * </ul>
 */
public class StandInHttp implements HttpHandler {

	private final StandInStore store;
	private final Random random = new Random();
	private HttpServer server;

	public StandInHttp(StandInStore store) {
		this.store = store;
	}

	/** Starts on 127.0.0.1:port (0 = any free port); returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceAll(":\\d+$", "");
			}
			String path = uri.getPath();
			Map<String, String> params = params(uri.getRawQuery());
			Map<String, String> magazine = magazine(host, path);
			if (magazine != null) {
				String page = "<html><head><title>" + xml(magazine.get("name")) + "</title></head><body><h1>"
						+ xml(magazine.get("name")) + "</h1><img src=\""
						+ xml(SystemUtil.getImageSrc(magazine.get("imagesrc")))
						+ "\"/></body></html>";
				send(exchange, 200, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
			} else if (matches(DWConstants.STATUSNET_HOST, host, path, true)) {
				send(exchange, 200, "image/png", png(path));
			} else if ("maps.example".equals(host) && "/map.html".equals(path)) {
				String page = "<html><body><p>纬度 " + xml(params.get("lat")) + "</p><p>经度 " + xml(params.get("lon"))
						+ "</p></body></html>";
				send(exchange, 200, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
			} else if (host.endsWith("vipconfig.example") && path.startsWith("/image/config/vip_")) {
				String cid = path.substring("/image/config/vip_".length()).replace(".xml", "");
				Map<String, String> layout = store.find("cardlayout", "cid", cid);
				if (layout == null) {
					layout = store.find("cardlayout", "cid", "default");
				}
				sendXml(exchange, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + layout.get("xml"));
			} else if (matches(DWConstants.PHONE_REGISTER, host, path, false)) {
				sendXml(exchange, phoneRegister(params.get("mobile"), params.get("type")));
			} else if (matches(DWConstants.PAY_SERVER_URL_, host, path, false)) {
				sendXml(exchange, order("pay", params));
			} else if (matches(DWConstants.BUY_SERVER_URL_, host, path, false)) {
				sendXml(exchange, order("buy", params));
			} else if (matches(DWConstants.WEBPAY_URL_, host, path, false)) {
				Map<String, String> order = store.find("order", "orderid", params.get("orderid"));
				if (order == null) {
					order = newOrder("webpay", params);
				}
				String page = "<html><body><p>订单 " + order.get("orderid") + "</p><p>金额 "
						+ order.get("amount") + "</p><p>" + ("paid".equals(order.get("status")) ? "已支付" : "未支付")
						+ "</p></body></html>";
				send(exchange, 200, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** True when host and path are those of the DWConstants URL (or under it, for a prefix). */
	private static boolean matches(String constant, String host, String path, boolean prefix) throws IOException {
		URL url = new URL(constant);
		if (!url.getHost().equals(host)) {
			return false;
		}
		return prefix ? path.startsWith(url.getPath() + "/") : path.equals(url.getPath());
	}

	/** The "magazine" row whose contents address is that host and path, or null. */
	private Map<String, String> magazine(String host, String path) throws IOException {
		for (Map<String, String> row : store.rows("magazine")) {
			String src = row.get("contentsrc");
			URL url = src == null || src.length() == 0 ? null : new URL(SystemUtil.getImageSrc(src));
			if (url != null && url.getHost().equals(host) && url.getPath().equals(path)) {
				return row;
			}
		}
		return null;
	}

	private String phoneRegister(String mobile, String type) {
		String result;
		synchronized (store) {
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				result = "<result>-1</result>";
			} else if (store.find("user", "username", mobile) != null
					|| store.find("user", "mobile", mobile) != null) {
				result = "<result>-2</result>";
			} else if (!DWConstants.PHONE_REGISTER_TYPE.equals(type)) {
				result = "<result>-3</result>";
			} else {
				String code = String.format("%04d", random.nextInt(10000));
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("mobile", mobile);
				row.put("code", code);
				row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				store.insert("phonecode", row);
				result = "<securitycode>" + code + "</securitycode>";
			}
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><register>" + result + "</register>";
	}

	private Map<String, String> newOrder(String kind, Map<String, String> params) {
		synchronized (store) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("orderid", store.nextId("order", "orderid"));
			row.put("kind", kind);
			row.putAll(params);
			row.put("status", "unpaid");
			return store.insert("order", row);
		}
	}

	private String order(String kind, Map<String, String> params) {
		Map<String, String> order = newOrder(kind, params);
		String id = order.get("orderid");
		String amount = order.get("amount") == null ? "" : order.get("amount");
		String name = order.get("name") == null ? "" : order.get("name");
		if ("2".equals(order.get("paytype"))) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><order><RESPONSECODE>000000</RESPONSECODE>"
					+ "<PARTNERID>standin</PARTNERID><PRODUCTNO>" + xml(order.get("phone"))
					+ "</PRODUCTNO><PARTNERORDERID>" + id + "</PARTNERORDERID><ORDERID>" + id
					+ "</ORDERID><TXNAMOUNT>" + xml(amount) + "</TXNAMOUNT><RATING>1</RATING><SIG>"
					+ UserLoginHandler.sha1Hex(id + amount) + "</SIG><PARTNERNAME>standin</PARTNERNAME><GOODSNAME>"
					+ xml(name) + "</GOODSNAME><GOODSCOUNT>1</GOODSCOUNT></order>";
		}
		return "<alipays><alipay><![CDATA[partner=\"standin\"&seller=\"standin\"&out_trade_no=\"" + id
				+ "\"&subject=\"" + name + "\"&body=\"" + name + "\"&total_fee=\"" + amount
				+ "\"]]></alipay></alipays>";
	}

	private static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static Map<String, String> params(String rawQuery) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (rawQuery == null) {
			return params;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void sendXml(HttpExchange exchange, String xml) throws IOException {
		send(exchange, 200, "text/xml; charset=UTF-8", xml.getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A plain 32x32 one-colour PNG, the colour taken from the path. */
	static byte[] png(String path) throws IOException {
		int size = 32;
		int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		out.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}

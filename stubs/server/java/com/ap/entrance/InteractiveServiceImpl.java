/*
 * Stand-in for the restaurant's server, which can't be had: it answers the SOAP 1.1 operations
 * that the app's Webservice calls at /InteractiveServiceImplPort, each answer's first element
 * holding a JSON string, and serves plain files (pictures, the update info and the update file)
 * from its www folder, all over HTTPS with the key that the build makes in target/stand-in-server.p12. Users, dishes, recommended dishes and tables start from seed.json beside
 * it; registrations, password changes, bills and busy tables are kept in memory while it runs.
 *
 * Run: InteractiveServiceImpl [port] (default 8889, on 127.0.0.1), from the project's folder.
 */
package com.ap.entrance;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The constructor needs seed.json and the key store to be present, and it starts serving at once.
 * A SOAP request's first body element names the operation, and its child elements are collected by
 * local name, though only arg0 and arg1 reach answer(). answer() is synchronized, so the shared
 * user, desk and bill arrays change for one call at a time. Each answer is a JSON object whose
 * status() code is "1" for success, with "2" and "3" marking the refusals. Any exception,
 * including an unknown operation, is sent back as a SOAP Fault with HTTP 500. A stored bill sets
 * its table's state to "1", and after that queryByDeskId and increasedBill both answer "3" for
 * that table.
 */
public class InteractiveServiceImpl {
	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NAMESPACE = "http://entrance.ap.com/";
	public static final Path HOME = Paths.get("stubs", "server");
	static final Path KEY_STORE = Paths.get("target", "stand-in-server.p12");
	static final char[] KEY_STORE_PASSWORD = "stand-in".toCharArray();

	private final HttpServer server;
	private final Path www;
	private final JSONArray users;
	private final JSONArray types;
	private final JSONArray referrals;
	private final JSONArray lobbyDesks;
	private final JSONArray boxDesks;
	private final JSONArray bills = new JSONArray();

	public InteractiveServiceImpl(int port, Path www) throws IOException {
		this.www = www;
		JSONObject seed = JSONObject.fromObject(new String(Files.readAllBytes(HOME.resolve("seed.json")), StandardCharsets.UTF_8));
		users = seed.getJSONArray("users");
		types = seed.getJSONArray("types");
		referrals = seed.getJSONArray("referrals");
		lobbyDesks = seed.getJSONArray("lobbyDesks");
		boxDesks = seed.getJSONArray("boxDesks");
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		try (InputStream in = Files.newInputStream(KEY_STORE)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, KEY_STORE_PASSWORD);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, KEY_STORE_PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(factory.getKeyManagers(), null, null);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		this.server = server;
		server.createContext("/InteractiveServiceImplPort", this::soap);
		server.createContext("/", this::file);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8889;
		new InteractiveServiceImpl(port, HOME.resolve("www"));
		System.out.println("Stand-in restaurant server at https://127.0.0.1:" + port);
	}

	private void file(HttpExchange ex) throws IOException {
		Path path = www.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
		if (!path.startsWith(www) || !Files.isRegularFile(path)) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.toString().endsWith(".png") ? "image/png"
				: path.toString().endsWith(".json") ? "application/json;charset=utf-8" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(path));
	}

	private void soap(HttpExchange ex) throws IOException {
		String xml;
		try (InputStream in = ex.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
			Element call = next(body.getFirstChild());
			Map<String, String> args = new HashMap<String, String>();
			for (Element arg = next(call.getFirstChild()); arg != null; arg = next(arg.getNextSibling())) {
				args.put(arg.getLocalName(), arg.getTextContent());
			}
			String op = call.getLocalName();
			String answer = answer(op, args.get("arg0"), args.get("arg1"));
			xml = "<ns2:" + op + "Response xmlns:ns2=\"" + NAMESPACE + "\"><return>" + escape(answer) + "</return></ns2:" + op
					+ "Response>";
		} catch (Exception e) {
			xml = "<S:Fault><faultcode>S:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring></S:Fault>";
		}
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + SOAP_ENV + "\"><S:Body>" + xml
				+ "</S:Body></S:Envelope>";
		send(ex, xml.startsWith("<S:Fault") ? 500 : 200, "text/xml;charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized String answer(String op, String arg0, String arg1) {
		JSONObject out = new JSONObject();
		switch (op) {
		case "checkBymobile":
			return status(out, user(arg0) != null ? "3" : "1");
		case "login": {
			JSONObject user = user(arg0);
			if (user == null || !user.getString("password").equals(arg1)) {
				return status(out, "2");
			}
			JSONObject shown = JSONObject.fromObject(user);
			shown.put("loginName", user.getString("phone"));
			shown.put("loginPassword", user.getString("password"));
			shown.remove("password");
			out.put("user", new JSONArray().element(shown));
			return status(out, "1");
		}
		case "registerBymobile": {
			if (empty(arg0) || empty(arg1)) {
				return status(out, "2");
			}
			if (user(arg0) != null) {
				return status(out, "3");
			}
			JSONObject user = new JSONObject();
			user.put("userId", users.size() + 1);
			user.put("phone", arg0);
			user.put("password", arg1);
			user.put("email", "");
			user.put("integral", "0");
			user.put("realName", "");
			user.put("sex", "");
			user.put("userLogo", "");
			user.put("userMembers", "0");
			user.put("userType", "0");
			users.add(user);
			return status(out, "1");
		}
		case "changePassword": {
			JSONObject user = user(arg0);
			if (user == null || empty(arg1)) {
				return status(out, "2");
			}
			user.put("password", arg1);
			return status(out, "1");
		}
		case "dishesShow": {
			JSONArray names = new JSONArray();
			for (int i = 0; i < types.size(); i++) {
				names.add(types.getJSONObject(i).getString("name"));
			}
			out.put("菜品类别列表", names);
			return status(out, "1");
		}
		case "foodsShowByDish":
			for (int i = 0; i < types.size(); i++) {
				out.put(types.getJSONObject(i).getString("name"), types.getJSONObject(i).getJSONArray("foods"));
			}
			return status(out, "1");
		case "foodsReferrals": {
			JSONArray foods = new JSONArray();
			for (int i = 0; i < referrals.size(); i++) {
				foods.add(food(referrals.getInt(i)));
			}
			out.put("精选", foods);
			return status(out, "1");
		}
		case "queryDeskByLobby":
			out.put("lobbyDesks", lobbyDesks);
			return status(out, "1");
		case "queryDeskByBox": {
			JSONArray desks = new JSONArray();
			for (int i = 0; i < boxDesks.size(); i++) {
				JSONObject desk = JSONObject.fromObject(boxDesks.getJSONObject(i));
				desk.put("box", new JSONArray().element(new JSONObject().element("boxName", desk.remove("boxName"))));
				desks.add(desk);
			}
			out.put("boxDesks", desks);
			return status(out, "1");
		}
		case "queryByDeskId": {
			JSONObject desk = desk(arg0);
			return status(out, desk == null ? "2" : "1".equals(desk.getString("state")) ? "3" : "1");
		}
		case "increasedBill":
			return status(out, addBill(JSONObject.fromObject(arg0)));
		case "queryBillNumberByuserId": {
			JSONArray list = new JSONArray();
			for (int i = 0; i < bills.size(); i++) {
				JSONObject bill = bills.getJSONObject(i);
				if (bill.getString("userId").equals(arg0)) {
					list.add(new JSONObject().element("billId", bill.get("billId")).element("billNumber", bill.get("billNumber"))
							.element("billTime", bill.get("billTime")).element("billPrice", bill.get("billPrice")));
				}
			}
			out.put("bills", list);
			return status(out, "1");
		}
		case "queryBillByuserId":
			for (int i = 0; i < bills.size(); i++) {
				JSONObject bill = bills.getJSONObject(i);
				if (bill.getString("userId").equals(arg0)) {
					out.put(bill.getString("billId"), bill.getJSONArray("items"));
				}
			}
			return status(out, "1");
		default:
			throw new IllegalArgumentException("no operation " + op);
		}
	}

	/** Stores an order: 1 stored, 2 an unknown user, table or dish or no dish at all, 3 the table is taken. */
	private String addBill(JSONObject order) {
		JSONObject user = null;
		for (int i = 0; i < users.size(); i++) {
			if (users.getJSONObject(i).getString("userId").equals(order.getString("userId"))) {
				user = users.getJSONObject(i);
			}
		}
		JSONObject desk = desk(order.getString("deskId"));
		JSONArray lines = order.getJSONArray("bill");
		if (user == null || desk == null || lines.isEmpty()) {
			return "2";
		}
		if ("1".equals(desk.getString("state"))) {
			return "3";
		}
		boolean member = "1".equals(user.getString("userType"));
		BigDecimal total = BigDecimal.ZERO;
		JSONArray items = new JSONArray();
		for (int i = 0; i < lines.size(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject food = food(line.getInt("_id"));
			if (food == null) {
				return "2";
			}
			int count = line.getInt("_buynumber");
			total = total.add(new BigDecimal(food.getString(member ? "foodMprice" : "foodPrice")).multiply(BigDecimal.valueOf(count)));
			JSONObject shown = new JSONObject().element("foodName", food.get("foodName")).element("foodPrice", food.get("foodPrice"))
					.element("foodMprice", food.get("foodMprice"));
			items.add(new JSONObject().element("food", new JSONArray().element(shown)).element("itemQuantity",
					new JSONArray().element(count)));
		}
		int id = bills.size() + 1;
		Date now = new Date();
		JSONObject bill = new JSONObject();
		bill.put("billId", String.valueOf(id));
		bill.put("billNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + id);
		bill.put("billTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		bill.put("billPrice", total.stripTrailingZeros().toPlainString());
		bill.put("userId", user.getString("userId"));
		bill.put("deskId", desk.getString("deskId"));
		bill.put("remark", order.optString("remark"));
		bill.put("items", items);
		bills.add(bill);
		desk.put("state", "1");
		desk.put("realCount", order.getString("realCount"));
		return "1";
	}

	private JSONObject user(String phone) {
		for (int i = 0; i < users.size(); i++) {
			if (users.getJSONObject(i).getString("phone").equals(phone)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject food(int foodId) {
		for (int i = 0; i < types.size(); i++) {
			JSONArray foods = types.getJSONObject(i).getJSONArray("foods");
			for (int j = 0; j < foods.size(); j++) {
				if (foods.getJSONObject(j).getInt("foodId") == foodId) {
					return foods.getJSONObject(j);
				}
			}
		}
		return null;
	}

	private JSONObject desk(String deskId) {
		for (JSONArray desks : new JSONArray[] { lobbyDesks, boxDesks }) {
			for (int i = 0; i < desks.size(); i++) {
				if (desks.getJSONObject(i).getString("deskId").equals(deskId)) {
					return desks.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private static String status(JSONObject out, String status) {
		out.put("status", status);
		return out.toString();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static Element next(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

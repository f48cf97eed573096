/*
 * Stand-in for the game's own server, the one the plug-in framework posts to (the real one is not
 * part of this repository). It listens on loopback only; PluginHelper finds it through the system
 * property elravik.gameServer (else "gameServer" in assets/pluginConfig.properties).
 *   POST /login {channel, ticket, ...}: the login check. A ticket the app store issued (the store's
 *     HttpService, in this process, keeps them) is answered {"status":"ok","common":{"uid"},"ext"},
 *     the uid made from channel and ticket; any other ticket is refused.
 *   POST /order {uid, Product_Name, Product_Price, ...}: a new order, answered
 *     {"status":"ok","data":{"order_id","channel_product_id"}}; each product name gets its own
 *     channel product number, in the order they are first asked for.
 * Anything missing is answered {"status":"fail","data":{"error_no","error"}}.
 */
package com.elravik.server;

import com.selrovan.usersdk.HttpService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameServer implements HttpHandler {
	private final HttpServer server;
	private final List<String> products = new ArrayList<String>();
	private int orders = 0;

	/** Starts listening on 127.0.0.1:port (0 takes a free port). */
	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The base URL to set as elravik.gameServer. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			Map<String, String> params = readForm(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/login")) {
				answer = login(params);
			} else if (path.equals("/order")) {
				answer = order(params);
			} else {
				answer = fail(404, "no such action: " + path);
			}
		} catch (Exception e) {
			answer = fail(500, String.valueOf(e));
		}
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String login(Map<String, String> params) throws Exception {
		String channel = params.get("channel");
		String ticket = params.get("ticket");
		if (isEmpty(channel) || isEmpty(ticket)) {
			return fail(1, "channel and ticket are needed");
		}
		if (!HttpService.getInstance(null).issued(ticket)) {
			return fail(3, "ticket not issued by the store");
		}
		String uid = channel + "_" + Integer.toHexString(ticket.hashCode());
		JSONObject common = new JSONObject().put("uid", uid).put("channel", channel);
		return new JSONObject().put("status", "ok").put("common", common).put("ext", uid).toString();
	}

	private synchronized String order(Map<String, String> params) throws Exception {
		String uid = params.get("uid");
		String name = params.get("Product_Name");
		if (isEmpty(uid) || isEmpty(name) || isEmpty(params.get("Product_Price"))) {
			return fail(2, "uid, Product_Name and Product_Price are needed");
		}
		if (!products.contains(name)) {
			products.add(name);
		}
		orders++;
		JSONObject data = new JSONObject().put("order_id", uid + "-" + orders)
				.put("channel_product_id", String.valueOf(products.indexOf(name) + 1));
		return new JSONObject().put("status", "ok").put("data", data).toString();
	}

	private static String fail(int code, String error) {
		try {
			JSONObject data = new JSONObject().put("error_no", String.valueOf(code)).put("error", error);
			return new JSONObject().put("status", "fail").put("data", data).toString();
		} catch (Exception e) {
			return "{\"status\":\"fail\"}";
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}

package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the chat relay, the server side of the Easemob stand-in (com.easemob.chat).
 * Mounted at "/im". JSON in and out; errors answer {"error": text} with the status given.
 * It starts with a chat account for each account of the store marked withHx "1": user name its id in lower
 * case, password {@link #PASSWORD}, the one the app creates chat accounts with.
 *   POST /im/register {"user","password"}  200 {"ok":true} | 400 missing user or password | 409 user exists
 *   POST /im/login    {"user","password","client"}  200 {"ok":true} | 404 unknown user | 401 wrong password;
 *                     the client now holds U's session
 *   POST /im/send     message {"id","from","to","type","text","time","attrs":{}}  200 {"ok":true} | 400 no from/to
 *                     (queued for "to" whether or not that account exists yet)
 *   GET  /im/poll?user=U[&client=C]        200 {"messages":[message...]}: U's queued messages, oldest first,
 *                     removed from the queue by this answer | 409 {"error":"conflict"} when another client has
 *                     logged in to U since C did (C's session is over)
 */
public class ImRelay implements HttpHandler {
	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, List<JsonObject>> queues = new HashMap<String, List<JsonObject>>();
	/** The client holding each user's session: the last one to log in. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	static final String PASSWORD = "111111";

	public ImRelay(Store store) {
		for (Store.User u : store.users) {
			if ("1".equals(u.withHx)) {
				passwords.put(u.userId.toLowerCase(), PASSWORD);
			}
		}
		for (Store.Courier c : store.couriers) {
			if ("1".equals(c.withHx)) {
				passwords.put(c.courierId.toLowerCase(), PASSWORD);
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod()) && path.equals("/im/poll")) {
				String user = query(exchange, "user"), client = query(exchange, "client");
				JsonArray list = new JsonArray();
				synchronized (this) {
					if (client != null && sessions.containsKey(user) && !client.equals(sessions.get(user))) {
						error(exchange, 409, "conflict");
						return;
					}
					List<JsonObject> queue = queues.remove(user);
					if (queue != null) {
						for (JsonObject m : queue) {
							list.add(m);
						}
					}
				}
				JsonObject reply = new JsonObject();
				reply.add("messages", list);
				send(exchange, 200, reply);
			} else if ("POST".equals(exchange.getRequestMethod())) {
				JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), "UTF-8"), JsonObject.class);
				if (body == null) {
					error(exchange, 400, "empty body");
				} else if (path.equals("/im/register")) {
					register(exchange, string(body, "user"), string(body, "password"));
				} else if (path.equals("/im/login")) {
					login(exchange, string(body, "user"), string(body, "password"), string(body, "client"));
				} else if (path.equals("/im/send")) {
					queue(exchange, body);
				} else {
					error(exchange, 404, "no such call: " + path);
				}
			} else {
				error(exchange, 404, "no such call: " + path);
			}
		} catch (JsonParseException e) {
			error(exchange, 400, "bad JSON: " + e.getMessage());
		} finally {
			exchange.close();
		}
	}

	private synchronized void register(HttpExchange exchange, String user, String password) throws IOException {
		if (user == null || user.length() == 0 || password == null || password.length() == 0) {
			error(exchange, 400, "user and password required");
		} else if (passwords.containsKey(user)) {
			error(exchange, 409, "user already exists: " + user);
		} else {
			passwords.put(user, password);
			ok(exchange);
		}
	}

	private synchronized void login(HttpExchange exchange, String user, String password, String client) throws IOException {
		if (!passwords.containsKey(user)) {
			error(exchange, 404, "user not found: " + user);
		} else if (!passwords.get(user).equals(password)) {
			error(exchange, 401, "invalid password");
		} else {
			sessions.put(user, client == null ? "" : client);
			ok(exchange);
		}
	}

	private synchronized void queue(HttpExchange exchange, JsonObject message) throws IOException {
		String to = string(message, "to");
		if (string(message, "from") == null || to == null) {
			error(exchange, 400, "from and to required");
			return;
		}
		List<JsonObject> queue = queues.get(to);
		if (queue == null) {
			queue = new ArrayList<JsonObject>();
			queues.put(to, queue);
		}
		queue.add(message);
		ok(exchange);
	}

	private static String string(JsonObject json, String key) {
		return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
	}

	private static String query(HttpExchange exchange, String key) throws IOException {
		String q = exchange.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(key)) {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		return null;
	}

	private void ok(HttpExchange exchange) throws IOException {
		JsonObject reply = new JsonObject();
		reply.addProperty("ok", true);
		send(exchange, 200, reply);
	}

	private void error(HttpExchange exchange, int status, String text) throws IOException {
		JsonObject reply = new JsonObject();
		reply.addProperty("error", text);
		send(exchange, status, reply);
	}

	private void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
		byte[] bytes = gson.toJson(reply).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
